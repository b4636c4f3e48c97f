package com.telmetia.orcalib.user.domain

import com.telmetia.orcalib.common.mapper.ObjectMapper
import com.telmetia.orcalib.device.data.AlWebDevice
import com.telmetia.orcalib.device.data.DeviceResponseHolder
import io.reactivex.functions.Function
import org.apache.commons.lang3.StringUtils
import retrofit2.Response

/**
 * Turns one page of devices into a holder with the paging info of the X-Pagination header and
 * the update link of the X-Engage-PatchSet header ("" when absent).
 */
class ResponseHolderMapper : Function<Response<List<AlWebDevice>>, DeviceResponseHolder> {
    override fun apply(response: Response<List<AlWebDevice>>): DeviceResponseHolder {
        val holder = DeviceResponseHolder()
        val patchInfo = response.headers().get("X-Engage-PatchSet")
        holder.pageInfo = ObjectMapper.jsonToPageInfo(response.headers().get("X-Pagination"))
        holder.patchInfo = if (StringUtils.isNotBlank(patchInfo)) patchInfo else ""
        holder.devices = response.body()
        return holder
    }
}
