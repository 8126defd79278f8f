/*
 * Gathers R.string ids into static ints so any class can reach the app's texts and configured ids
 * without importing R. Callers turn an id into text with a Context or Resources. Field names
 * mostly repeat the resource names, so some use camel case and others underscores. Because the
 * fields are mutable statics rather than final constants, they can't be used as case labels or
 * annotation values.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Texts and ids shared by the app's parts.
 */
public abstract class Constants {
    /**
     * Folder name texts. Each field maps to the resource with its own name in lower case, so
     * FOLDER_3_1 maps to folder_3_1 and FOLDER_NO_LEVEL to folder_no_level.
     */
    public static int FOLDER_2_1 = R.string.folder_2_1;
    public static int FOLDER_2_2 = R.string.folder_2_2;
    public static int FOLDER_2_3 = R.string.folder_2_3;
    public static int FOLDER_2_4 = R.string.folder_2_4;
    public static int FOLDER_3_1 = R.string.folder_3_1;
    public static int FOLDER_3_2 = R.string.folder_3_2;
    public static int FOLDER_3_3 = R.string.folder_3_3;
    public static int FOLDER_3_4 = R.string.folder_3_4;
    public static int FOLDER_3_5 = R.string.folder_3_5;
    public static int FOLDER_3_6 = R.string.folder_3_6;
    public static int FOLDER_4_2 = R.string.folder_4_2;
    public static int FOLDER_4_3 = R.string.folder_4_3;
    public static int FOLDER_4_4 = R.string.folder_4_4;
    public static int FOLDER_5_2 = R.string.folder_5_2;
    public static int FOLDER_5_3 = R.string.folder_5_3;
    public static int FOLDER_5_4 = R.string.folder_5_4;
    public static int FOLDER_NO_LEVEL = R.string.folder_no_level;
    /**
     * The ad unit ids and the billing product id are kept as string resources and read at run
     * time, like the texts.
     */
    public static int admobAdsId = R.string.admob_ads_id;
    public static int adsRemovedMessage = R.string.ads_removed_message;
    public static int billingErrorMessage = R.string.billing_error_message;
    public static int billingProductId = R.string.billing_product_id;
    public static int checked = R.string.checked;
    public static int columnLabel = R.string.column_label;
    /**
     * Folder action texts come in one-folder and many-folder forms, such as delete_folder_question
     * and delete_folders_question or folder_deleted and folders_deleted.
     */
    public static int delete_folder_question = R.string.delete_folder_question;
    public static int delete_folders_question = R.string.delete_folders_question;
    public static int folder = R.string.folder;
    public static int folder_create_failed = R.string.folder_create_failed;
    public static int folder_created = R.string.folder_created;
    public static int folder_delete_failed = R.string.folder_delete_failed;
    public static int folder_deleted = R.string.folder_deleted;
    public static int folder_name = R.string.folder_name;
    public static int folder_options = R.string.folder_options;
    public static int folder_read_failed = R.string.folder_read_failed;
    public static int folder_rename_failed = R.string.folder_rename_failed;
    public static int folder_renamed = R.string.folder_renamed;
    public static int folders = R.string.folders;
    public static int folders_delete_failed = R.string.folders_delete_failed;
    public static int folders_deleted = R.string.folders_deleted;
    public static int initialLabel = R.string.initial_label;
    public static int loadErrorMessage = R.string.load_error_message;
    public static int new_folder = R.string.new_folder;
    public static int not_checked = R.string.not_checked;
    /**
     * These descriptions go with the views that IdResources names notesToggle, panelSwitchButton
     * and snButton.
     */
    public static int notesToggleDescription = R.string.notes_toggle_description;
    public static int panelSwitchDescription = R.string.panel_switch_description;
    public static int rename_folder = R.string.rename_folder;
    public static int rowLabel = R.string.row_label;
    public static int selected = R.string.selected;
    public static int snButtonDescription = R.string.sn_button_description;
    public static int task_running = R.string.task_running;
    public static int valueLabel = R.string.value_label;
    public static int yandexAdsId = R.string.yandex_ads_id;
}
