// Stand-in for the Taobao TOP SDK's AccessToken (no registry serves that SDK): the stand-in never issues one.
package com.taobao.top.android.auth;

import java.util.HashMap;
import java.util.Map;

public class AccessToken {

    private Long expiresIn;

    private Map<String, String> additionalInformation = new HashMap<String, String>();

    private AccessToken() {
    }

    public Long getExpiresIn() {
        return expiresIn;
    }

    public Map<String, String> getAdditionalInformation() {
        return additionalInformation;
    }
}
