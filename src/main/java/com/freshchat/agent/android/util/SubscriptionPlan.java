/*
 * Maps integer plan codes to named subscription plans. get scans the constants in declaration
 * order and returns the one whose code equals the argument, falling back to UNDEFINED for any
 * unknown code. Names are lowercase with underscores and differ from the codes, so lookups by code
 * must go through get. No two constants share a code, so the first match is the only match. Within
 * every block the last two digits of the codes are constant: 01 for monthly names, 03 for
 * quarterly, 06 for half-yearly and 12 for annual.
 */
package com.freshchat.agent.android.util;

public enum SubscriptionPlan {

    /**
     * Codes in this group start with 1, and the hundreds digit steps from 1 to 6 down each block.
     */
    sprout_monthly_2017(1101),
    blossom_monthly_2017(1201),
    garden_monthly_2017(1301),
    estate_monthly_2017(1401),
    enterprise_monthly_2017(1501),
    forest_monthly_2017(1601),

    sprout_quarterly_2017(1103),
    blossom_quarterly_2017(1203),
    garden_quarterly_2017(1303),
    estate_quarterly_2017(1403),
    enterprise_quarterly_2017(1503),
    forest_quarterly_2017(1603),

    sprout_half_yearly_2017(1106),
    blossom_half_yearly_2017(1206),
    garden_half_yearly_2017(1306),
    estate_half_yearly_2017(1406),
    enterprise_half_yearly_2017(1506),
    forest_half_yearly_2017(1606),

    sprout_annual_2017(1112),
    blossom_annual_2017(1212),
    garden_annual_2017(1312),
    estate_annual_2017(1412),
    enterprise_annual_2017(1512),
    forest_annual_2017(1612),

    /**
     * The 2020 blocks have five tiers with no enterprise entry, so forest here takes hundreds
     * digit 5, not 6 as in the 2017 blocks.
     */
    sprout_monthly_2020(2101),
    blossom_monthly_2020(2201),
    garden_monthly_2020(2301),
    estate_monthly_2020(2401),
    forest_monthly_2020(2501),


    sprout_quarterly_2020(2103),
    blossom_quarterly_2020(2203),
    garden_quarterly_2020(2303),
    estate_quarterly_2020(2403),
    forest_quarterly_2020(2503),

    sprout_half_yearly_2020(2106),
    blossom_half_yearly_2020(2206),
    garden_half_yearly_2020(2306),
    estate_half_yearly_2020(2406),
    forest_half_yearly_2020(2506),

    sprout_annual_2020(2112),
    blossom_annual_2020(2212),
    garden_annual_2020(2312),
    estate_annual_2020(2412),
    forest_annual_2020(2512),

    /**
     * The sales360 tiered plans reuse the five 2020 tier names under leading digit 3.
     */
    sales360_sprout_monthly_2020(3101),
    sales360_blossom_monthly_2020(3201),
    sales360_garden_monthly_2020(3301),
    sales360_estate_monthly_2020(3401),
    sales360_forest_monthly_2020(3501),

    sales360_sprout_quarterly_2020(3103),
    sales360_blossom_quarterly_2020(3203),
    sales360_garden_quarterly_2020(3303),
    sales360_estate_quarterly_2020(3403),
    sales360_forest_quarterly_2020(3503),

    sales360_sprout_half_yearly_2020(3106),
    sales360_blossom_half_yearly_2020(3206),
    sales360_garden_half_yearly_2020(3306),
    sales360_estate_half_yearly_2020(3406),
    sales360_forest_half_yearly_2020(3506),

    sales360_sprout_annual_2020(3112),
    sales360_blossom_annual_2020(3212),
    sales360_garden_annual_2020(3312),
    sales360_estate_annual_2020(3412),
    sales360_forest_annual_2020(3512),

    /**
     * The sales, marketer and c4l families each have four tiers, numbered 1 to 4 in the hundreds
     * digit, under leading digits 4, 5 and 6.
     */
    sales360_sales_free_monthly_2020(4101),
    sales360_sales_growth_monthly_2020(4201),
    sales360_sales_pro_monthly_2020(4301),
    sales360_sales_enterprise_monthly_2020(4401),

    sales360_sales_free_quarterly_2020(4103),
    sales360_sales_growth_quarterly_2020(4203),
    sales360_sales_pro_quarterly_2020(4303),
    sales360_sales_enterprise_quarterly_2020(4403),

    sales360_sales_free_half_yearly_2020(4106),
    sales360_sales_growth_half_yearly_2020(4206),
    sales360_sales_pro_half_yearly_2020(4306),
    sales360_sales_enterprise_half_yearly_2020(4406),

    sales360_sales_free_annual_2020(4112),
    sales360_sales_growth_annual_2020(4212),
    sales360_sales_pro_annual_2020(4312),
    sales360_sales_enterprise_annual_2020(4412),

    sales360_marketer_free_monthly_2020(5101),
    sales360_marketer_growth_monthly_2020(5201),
    sales360_marketer_pro_monthly_2020(5301),
    sales360_marketer_enterprise_monthly_2020(5401),

    sales360_marketer_free_quarterly_2020(5103),
    sales360_marketer_growth_quarterly_2020(5203),
    sales360_marketer_pro_quarterly_2020(5303),
    sales360_marketer_enterprise_quarterly_2020(5403),

    sales360_marketer_free_half_yearly_2020(5106),
    sales360_marketer_growth_half_yearly_2020(5206),
    sales360_marketer_pro_half_yearly_2020(5306),
    sales360_marketer_enterprise_half_yearly_2020(5406),

    sales360_marketer_free_annual_2020(5112),
    sales360_marketer_growth_annual_2020(5212),
    sales360_marketer_pro_annual_2020(5312),
    sales360_marketer_enterprise_annual_2020(5412),

    sales360_c4l_free_monthly_2020(6101),
    sales360_c4l_growth_monthly_2020(6201),
    sales360_c4l_pro_monthly_2020(6301),
    sales360_c4l_enterprise_monthly_2020(6401),

    sales360_c4l_free_quarterly_2020(6103),
    sales360_c4l_growth_quarterly_2020(6203),
    sales360_c4l_pro_quarterly_2020(6303),
    sales360_c4l_enterprise_quarterly_2020(6403),

    sales360_c4l_free_half_yearly_2020(6106),
    sales360_c4l_growth_half_yearly_2020(6206),
    sales360_c4l_pro_half_yearly_2020(6306),
    sales360_c4l_enterprise_half_yearly_2020(6406),

    sales360_c4l_free_annual_2020(6112),
    sales360_c4l_growth_annual_2020(6212),
    sales360_c4l_pro_annual_2020(6312),
    sales360_c4l_enterprise_annual_2020(6412),

    
    /**
     * Plans named for 2021 take leading digits 7 and 8, again with four tiers per block.
     */
    dcx_starter_monthly_2021(7101),
    dcx_grow_monthly_2021(7201),
    dcx_pro_monthly_2021(7301),
    dcx_enterprise_monthly_2021(7401),

    dcx_starter_quarterly_2021(7103),
    dcx_grow_quarterly_2021(7203),
    dcx_pro_quarterly_2021(7303),
    dcx_enterprise_quarterly_2021(7403),

    dcx_starter_half_yearly_2021(7106),
    dcx_grow_half_yearly_2021(7206),
    dcx_pro_half_yearly_2021(7306),
    dcx_enterprise_half_yearly_2021(7406),

    dcx_starter_annual_2021(7112),
    dcx_grow_annual_2021(7212),
    dcx_pro_annual_2021(7312),
    dcx_enterprise_annual_2021(7412),

    free_monthly_2021(8101),
    growth_monthly_2021(8201),
    pro_monthly_2021(8301),
    enterprise_monthly_2021(8401),

    free_quarterly_2021(8103),
    growth_quarterly_2021(8203),
    pro_quarterly_2021(8303),
    enterprise_quarterly_2021(8403),

    free_half_yearly_2021(8106),
    growth_half_yearly_2021(8206),
    pro_half_yearly_2021(8306),
    enterprise_half_yearly_2021(8406),

    free_annual_2021(8112),
    growth_annual_2021(8212),
    pro_annual_2021(8312),
    enterprise_annual_2021(8412),

    /**
     * Code 0 is itself a match, so get(0) returns UNDEFINED through the loop rather than through
     * the fallback.
     */
    UNDEFINED(0);

    /**
     * Returned by get whenever no constant carries the requested code.
     */
    private static SubscriptionPlan DEFAULT = UNDEFINED;
    /**
     * The integer code that get compares against.
     */
    private final int value;

    SubscriptionPlan(int intPlan) {
        this.value = intPlan;
    }

    /**
     * A negative, zero or unlisted code never throws; it always yields a constant.
     */
    public static SubscriptionPlan get(int plan) {

        // values() returns a fresh array on each call, and the scan is linear over all constants.
        for (SubscriptionPlan subscriptionPlan : values()) {

            if (plan == subscriptionPlan.value) {

                return subscriptionPlan;
            }
        }

        // Reached only when no constant's code equals plan.
        return DEFAULT;
    }
}
