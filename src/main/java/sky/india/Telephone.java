package sky.india;

/**
 * A ServiceRecharge screen whose operator list shows service type "6".
 */
public class Telephone extends ServiceRecharge {
    public Telephone() {
        super("6");
    }
}
