/*
 * Stand-in for TstUtil of the hz.dodo library, which can't be had: the app names only the type.
 */
package hz.dodo;

public class TstUtil {
}
