/*
 * Builds the request object used for update checks, filling in partner id, app key, current
 * version name, accept language and product id. The lazily created singleton remembers the last
 * non-null partner id, so later calls that pass null reuse it, and 0 is used when none was ever
 * given.
 */
package com.drabefen.manager.model.updatecenter;

import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public class UpdateCenterModel{

    private static UpdateCenterModel instance;

    /**
     * Last non-null partner id passed to getUpdateRequestDto; stays null until the first such
     * call.
     */
    Integer partnerId = null;

    public static UpdateCenterModel getInstance() {
        if (instance == null) {
            instance = new UpdateCenterModel();
        }
        return instance;
    }

    private UpdateCenterModel() {
    }

    public UpdateRequestDto getUpdateRequestDto(Integer partnerId) {

        UpdateRequestDto updateRequestDto = new UpdateRequestDto();
        // For example, a call with 5 followed by a call with null gives both requests partner id
        // 5; a first call with null gives 0.
        if (partnerId != null) {

            updateRequestDto.setBpartnerId(partnerId);
            this.partnerId = partnerId;
        } else {

            if (this.partnerId != null) {
                updateRequestDto.setBpartnerId(this.partnerId);
            } else {
                updateRequestDto.setBpartnerId(0);
            }
        }

        // The manifest app key is used only when the current server check returns true; otherwise
        // the request carries a fixed literal key.
        if (ServerManager.getInstance().isCurFMServer()) {
            updateRequestDto.setAppkey(ManifestUtils.getUmsAppKey());
        } else {
            updateRequestDto.setAppkey("YOUR_APP_KEY");
        }

        updateRequestDto.setCurversion(AppUtils.getAppVersionName());
        updateRequestDto.setLang(AppUtils.getAcceptLanguageForUpdate());

        updateRequestDto.setProductid(ConfConfig.getInstance().readClientConfig().productID);
        return updateRequestDto;
    }

    public Integer getPartnerId() {
        return partnerId;
    }
}
