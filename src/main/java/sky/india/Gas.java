package sky.india;

public class Gas extends ServiceRecharge {
    public Gas() {
        super("8");
    }
}
