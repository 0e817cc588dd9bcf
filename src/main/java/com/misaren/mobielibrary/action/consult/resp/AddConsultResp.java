/*
 * Reply to addConsult, adding nothing beyond BaseResp's result code and description.
 */
package com.misaren.mobielibrary.action.consult.resp;

import com.misaren.mobielibrary.action.BaseResp;

public class AddConsultResp extends BaseResp {

}
