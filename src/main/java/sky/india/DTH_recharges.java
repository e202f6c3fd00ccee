package sky.india;

public class DTH_recharges extends ServiceRecharge {
    public DTH_recharges() {
        super("2");
    }
}
