// Stand-in for Play services' LocationCallback: b receives each batch of locations.
package P1;

import com.google.android.gms.location.LocationResult;

public abstract class c_2 {
    public void b(LocationResult result) {
    }
}
