/*
 * Contract for keeping a raw Future for a loading task and cancelling it.
 */
package div.binding;

import java.util.concurrent.Future;

public interface LoadingTaskHolder
{

    void setLoadingTask( Future future );

    Future getLoadingTask();

    void cancelLoading();

}
