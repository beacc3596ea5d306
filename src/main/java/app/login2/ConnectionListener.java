package app.login2;

/**
 * Receives connection and loss events for a Custom Tabs service binding.
 */
public interface ConnectionListener {
    void onServiceLost();

    void onServiceConnected(r.b_2.a client);
}
