/*
 * Position queries for a paged layout: is the item last on its page, in the last row, or in the
 * last column.
 */
package com.jalnovik.gg.wulielves.common.widget;

// 区分每页数据最后一条是在行还是列中
public interface PageDecorationLastJudge {
	boolean isPageLast(int position);

	boolean isLastRow(int position);// 是否是页后最后一行

	boolean isLastColumn(int position);
}
