/*
 * Supplies FlashController with its list of FlashData spans and the FlashEffect it applies.
 */
package app.flash.controller.api;

import app.flash.model.FlashData;
import app.flash.model.FlashEffect;

import java.util.List;

public interface FlashSource {

    List<FlashData> getFlashDataList();

    void setFlashDataList(List<FlashData> flashDataList);

    FlashEffect getFlashEffect();
}
