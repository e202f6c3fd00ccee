package sky.india.MoneyAcharya;

import sky.india.ComingSoon;

/** The second money transfer service: only MainActivity's option dialog opens it, and it has no screen of its own yet. */
public class Money_Acharya extends ComingSoon {
}
