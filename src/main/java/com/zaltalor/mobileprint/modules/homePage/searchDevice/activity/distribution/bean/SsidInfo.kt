/*
 * Packs a Wi-Fi SSID and password into a length-prefixed byte frame. The init block measures both
 * strings in bytes and sets length to their sum plus four header bytes; getBytes then lays out the
 * header and copies both strings after it. toHex and parseAscii render numbers and string bytes as
 * unpadded uppercase hex.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.bean

//ssid pwd数据
class SsidInfo(ssid: String, password: String) {
    var ssid = ""
    var password = ""
    var ssidLength = 0
    var passwordLength = 0
    var length: Long = 0
    /**
     * Maps 0 to 15 to one hex digit; larger values come back as their decimal text.
     */
    fun toHexUtil(number: Int): String {
        var result = ""
        result = when (number) {
            10 -> "A"
            11 -> "B"
            12 -> "C"
            13 -> "D"
            14 -> "E"
            15 -> "F"
            else -> {
                number.toString()
            }
        }
        return result
    }

    /**
     * Recursive: 171 gives count 10, so "A" plus toHexUtil(11) "B" yields "AB"; single digits such
     * as 5 give "5" with no leading zero.
     */
    fun toHex(num: Int): String {
        val count = num / 16 //是否为0
        return if (count == 0) {
            return toHexUtil(num)
        } else toHex(count) + toHexUtil(num % 16)
    }


    /**
     * 将ASCII转换为16进制
     * str 待转换字符串
     * return str对应的16进制字符串
     */
    fun parseAscii(str: String): String {
        // Digits are joined with no separator, so "ab" (bytes 97, 98) becomes "6162".
        val stringBuilder = StringBuilder()
        val bs = str.toByteArray()
        for (b in bs) {
            stringBuilder.append(toHex(b.toInt()))
        }
        return stringBuilder.toString()
    }

    fun getBytes(): ByteArray {
        val bytes = ByteArray(length.toInt())
        // Bytes 0 and 1 hold the total length low byte first. Example: ssid "home" (4 bytes) and
        // password "12345678" (8 bytes) give length 16, header 0x10, 0x00, 4, 8, then the SSID
        // from offset 4 and the password from offset 8.
        bytes[0] = ((length and 0xFF).toInt() and 0xFF).toByte()
        bytes[1] = (((length and 0xFF00).toInt() shr 8) and 0xFF).toByte()
        bytes[2] = ssidLength.toByte()
        bytes[3] = passwordLength.toByte()
        val ssidBytes = ssid.toByteArray(charset("utf-8"))
        System.arraycopy(ssidBytes, 0, bytes, 4, ssidLength)
        val passwordBytes = password.toByteArray()
        System.arraycopy(passwordBytes, 0, bytes, ssidLength + 4, passwordLength)
        return bytes
    }

    init {
        this.ssid = ssid
        this.password = password
        val ssidBytes = ssid.toByteArray()
        ssidLength = ssidBytes.size
        val passwordBytes = password.toByteArray()
        passwordLength = passwordBytes.size
        // The 4 covers the two length bytes and the two string length bytes.
        length = ssidLength + passwordLength + 4.toLong()
    }
}
