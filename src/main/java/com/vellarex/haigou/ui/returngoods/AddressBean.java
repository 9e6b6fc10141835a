package com.vellarex.haigou.ui.returngoods;

import com.vellarex.haigou.data.beans.UserAddress;

/**
 * 退货寄回地址
 */
public class AddressBean extends UserAddress {
}
