package com.norvomex.main.service.update.model;

/**
 * The downloaded update apk (version, folder, file name) and whether it is deleted once that
 * version is installed (autoDelete 1). Stored as JSON by CheckUpdateView, read by UpdateManager.
 */
public class UpdateAutoDeleteModel {
    public String version = "";
    public int autoDelete;
    public String savePath = "";
    public String fileName = "";
}
