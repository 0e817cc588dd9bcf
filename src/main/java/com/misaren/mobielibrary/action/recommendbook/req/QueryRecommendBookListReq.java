package com.misaren.mobielibrary.action.recommendbook.req;

import com.misaren.mobielibrary.action.BaseReq;

/**
 * Adds no fields; the page number and page size set by the list action come from BaseReq.
 */
public class QueryRecommendBookListReq extends BaseReq{
}
