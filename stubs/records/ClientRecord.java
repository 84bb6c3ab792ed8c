// Stand-in for a Play services client record: one client known to the registry.
package records;

public class ClientRecord {
}
