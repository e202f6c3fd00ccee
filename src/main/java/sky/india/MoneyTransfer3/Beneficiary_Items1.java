package sky.india.MoneyTransfer3;

import java.io.Serializable;

/** A saved bank beneficiary of a remit customer (the sender). */
public class Beneficiary_Items1 implements Serializable {
    String beneficiry_name, accountno, bank, ifsc, recepient_id, sender_number;

    public String getBeneficiry_name() {
        return beneficiry_name;
    }

    public void setBeneficiry_name(String beneficiry_name) {
        this.beneficiry_name = beneficiry_name;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getRecepient_id() {
        return recepient_id;
    }

    public void setRecepient_id(String recepient_id) {
        this.recepient_id = recepient_id;
    }

    public String getSender_number() {
        return sender_number;
    }

    public void setSender_number(String sender_number) {
        this.sender_number = sender_number;
    }
}
