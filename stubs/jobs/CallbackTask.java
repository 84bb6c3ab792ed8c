// Stand-in for a Play services registry callback: work to run for each registered client.
package jobs;

import records.ClientRecord;

public interface CallbackTask {
    void run(ClientRecord record);
}
