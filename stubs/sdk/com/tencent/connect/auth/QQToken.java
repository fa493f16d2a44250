// Stand-in for the QQ open SDK's QQToken (no registry serves that SDK): an opaque token handed to WPA.
package com.tencent.connect.auth;

public class QQToken {

    QQToken() {
    }
}
