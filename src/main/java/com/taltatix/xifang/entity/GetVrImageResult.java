/*
 * Wraps a vrImages list of VrImage; it does not extend BaseEntity.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetVrImageResult {

    public List<VrImage> vrImages;
}
