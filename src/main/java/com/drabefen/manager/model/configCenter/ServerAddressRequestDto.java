package com.drabefen.manager.model.configCenter;

/**
 * Request for the config centre's service address list; the list is the same for every client,
 * so the request carries no field.
 */
public class ServerAddressRequestDto {
}
