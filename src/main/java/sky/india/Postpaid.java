/*
 * A ServiceRecharge screen whose operator list shows service type "4".
 */
package sky.india;

public class Postpaid extends ServiceRecharge {
    public Postpaid() {
        super("4");
    }
}
