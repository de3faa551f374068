package app.client.tv;

public class ViewIds {
    public static final int PAGE_LOGIN = 1;
    public static final int PAGE_REGISTER = 2;
    public static final int PAGE_ACCOUNT = 3;
    public static final int PAGE_TRIAL = 4;
    public static final int PAGE_HOME = 5;

    // Position of the user page in the main pager.
    public static final int PAGE_INDEX_ACCOUNT = 0;
    // Positions of the login form and the account page in the user pager.
    public static final int[] fragmentIds = {0, 1};
    /**
     * The preference key for the code of the last sign-in answer.
     */
    public static final String loginCodeKey = "LOGIN_CODE";
}
