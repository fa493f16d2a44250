package com.dortanor.core.network.multipart;

/**
 * Multipart data of a request (see MultipartContainer). No request of the app sends any.
 */
public class Multipart {
}
