// Stand-in for the Umeng update SDK's UpdateResponse (no registry serves that SDK): never made, as no update is ever offered.
package com.umeng.update;

public class UpdateResponse {

    private UpdateResponse() {
    }
}
