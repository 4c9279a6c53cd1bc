/*
 * Option lists for warrant filters and forms: transfer types with an id and name, status strings,
 * search entries paired with a code_type, date filters paired with a date_type, bank names and
 * financial institutions.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 权证下拉设置
 */
public class WarrantSettingBean extends BaseEntity {
    /**
     * Each list stays null when it is not filled, so check it before iterating.
     */
    private List<TransferTypeBean> transfer_type;
    private List<String> warrant_status;
    private List<WarrantSearchBean> warrant_search;
    private List<WarrantDateSearchBean> warrant_date_search;
    private List<String> bank_name;
    /**
     * Unlike the other lists, this one is public and has no getter, so code reads it directly.
     */
    public List<String> financial_institution;

    public List<TransferTypeBean> getTransfer_type() {
        return transfer_type;
    }

    public List<String> getWarrant_status() {
        return warrant_status;
    }

    public List<WarrantSearchBean> getWarrant_search() {
        return warrant_search;
    }

    public List<WarrantDateSearchBean> getWarrant_date_search() {
        return warrant_date_search;
    }

    public List<String> getBank_name() {
        return bank_name;
    }

    public static class TransferTypeBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class WarrantSearchBean {
        private String name;
        private String code_type;

        public String getName() {
            return name;
        }

        public String getCode_type() {
            return code_type;
        }
    }

    public static class WarrantDateSearchBean {
        private String name;
        private String date_type;

        public String getName() {
            return name;
        }

        public String getDate_type() {
            return date_type;
        }
    }
}
