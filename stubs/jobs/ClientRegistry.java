// Stand-in for a Play services client registry: keeps the client records and runs each callback task over them.
package jobs;

import java.util.ArrayList;
import java.util.List;

import records.ClientRecord;

public class ClientRegistry {
    private final List<ClientRecord> records = new ArrayList<>();

    public void handle(ClientRecord record) {
        records.add(record);
    }

    public void handle(CallbackTask task) {
        for (ClientRecord record : records) {
            task.run(record);
        }
    }
}
