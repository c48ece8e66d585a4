package com.evnorex.configurator;

/**
 * The "statuses" grid, not as admin, so a tap offers "Use As": DownloadStatusActivity with the
 * other table.
 */
public class WhatsappStatuses extends DownloadStatusActivity {

    public WhatsappStatuses() {
        // Set in the constructor so both are in place before any lifecycle method reads them.
        title = "WhatsApp Statuses";
        table = "statuses";
    }
}
