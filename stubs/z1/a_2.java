// Stand-in for Play services' Api.ApiOptions.
package z1;

public interface a_2 {
}
