/*
 * Builds a Settings object holding fallback values: every on/off switch is 1, every URL and JS
 * string is empty, and the JS domain list is empty. The nested Statis subclass turns its three
 * statistics switches on the same way and is attached by the outer constructor.
 */
package com.dortanor.meitao.app.storage.sp;

import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.model.Statis;

import java.util.ArrayList;

public class DefaultSettings extends Settings {

    private static final long serialVersionUID = 9092086780435427869L;
    
    private static final String DEFAUTL_EMPTY = "";
    private static final int DEFAULT_OPEN = 1;
    
    private static final int DEFAULT_ALLOW_ANONYMOUS_BUY = 1;

    /**
     * The setters run inside the constructor, so a new DefaultSettings() is fully populated before
     * anyone can read it.
     */
    public DefaultSettings() {
        super.setAllowAnonymousBuy(DEFAULT_ALLOW_ANONYMOUS_BUY);
        super.setShowAddress(DEFAULT_OPEN);
        super.setShowApp(DEFAULT_OPEN);
        super.setShowAppList(DEFAULT_OPEN);
        super.setShowChuchuOrder(DEFAULT_OPEN);
        super.setShowChuchuShopCart(DEFAULT_OPEN);
        super.setShowCoupon(DEFAULT_OPEN);
        super.setShowLogin(DEFAULT_OPEN);
        
        // Statistics defaults come from the inner class below, so the statis field is not null.
        super.setStatis(new DefaultStatisSettings());
        
        super.setJsCode(DEFAUTL_EMPTY);
        // An empty list rather than null, so code that loops over the JS domains can do so without
        // a null check.
        super.setJsDomain(new ArrayList<>());
        super.setTaobaoFavUrl(DEFAUTL_EMPTY);
        super.setTaobaoOrderUrl(DEFAUTL_EMPTY);
        super.setTaobaoShopCartUrl(DEFAUTL_EMPTY);
        super.setUploadErrorLogUrl(DEFAUTL_EMPTY);
    }
    
    /**
     * An inner (non-static) class, so each instance keeps a reference to the DefaultSettings that
     * created it; it reads DEFAULT_OPEN from that outer class.
     */
    class DefaultStatisSettings extends Statis {
        private static final long serialVersionUID = 3142774535006653553L;

        public DefaultStatisSettings() {
            super.setNativeLog(DEFAULT_OPEN);
            super.setUmengStat(DEFAULT_OPEN);
            super.setUpload(DEFAULT_OPEN);
        }
    }
}
