package com.drabefen.nativeapi.adaptor;

/**
 * Client configuration of the engine, as returned by ConfConfig.readClientConfig.
 */
public class ClientConfig {
    /**
     * Created with the object, so a new instance starts with a non-null config.
     */
    public RoomConfig config = new RoomConfig();
    /**
     * Product id sent to the update centre.
     */
    public String productID;
}
