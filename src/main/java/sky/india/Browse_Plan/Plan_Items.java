package sky.india.Browse_Plan;

/** One recharge plan of a provider and circle. */
public class Plan_Items {
    String id, amount, talktime, description, validity;

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
