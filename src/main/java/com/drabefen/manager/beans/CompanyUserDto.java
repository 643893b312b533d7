package com.drabefen.manager.beans;

import java.util.List;

/**
 * One page of the company's users: {code, result:{currentPage, totalRowsAmount, items:[users]}};
 * code 20822 means the company has none.
 */
public class CompanyUserDto {
    private int code;
    private Page result;

    public int getCode() {
        return code;
    }

    public Page getResult() {
        return result;
    }

    public static class Page {
        private int currentPage;
        /**
         * Counts rows across all pages, while items holds only this page: 45 rows at 20 per page
         * give 3 pages.
         */
        private int totalRowsAmount;
        private List<CompanyUserInfo> items;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalRowsAmount() {
            return totalRowsAmount;
        }

        public List<CompanyUserInfo> getItems() {
            return items;
        }
    }
}
