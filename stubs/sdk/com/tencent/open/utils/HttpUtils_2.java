// Stand-in for the QQ open SDK's HttpUtils_2 (no registry serves that SDK): only the two exception types the app's listener takes.
package com.tencent.open.utils;

public class HttpUtils_2 {

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
