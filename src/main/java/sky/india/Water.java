package sky.india;

/**
 * A ServiceRecharge screen whose operator list shows service type "7".
 */
public class Water extends ServiceRecharge {
    public Water() {
        super("7");
    }
}
