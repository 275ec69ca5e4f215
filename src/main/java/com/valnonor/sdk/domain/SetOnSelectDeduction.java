/*
 * Called with the chosen DeductionInfo. It has a single method, so a lambda can implement it.
 */
package com.valnonor.sdk.domain;

/**
 * 选中抵扣券的回调
 */
public interface SetOnSelectDeduction {
    void getDeduction(DeductionInfo info);
}
