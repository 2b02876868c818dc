/*
 * Defines the integer codes shared by the encryption engine's callers. These are format-preserving
 * input types, cipher and block-mode selectors, format-preserving and searchable algorithm
 * identifiers, SDK option keys and a notification type. The cipher and algorithm codes are bit
 * fields that combine by OR, so a composite constant equals the union of its parts. The other
 * groups are plain enumerations.
 */
package com.velrolor;

/**
 * Each FPE_INPUT value is a fixed code, not a position, so gaps such as 14 and out-of-order pairs
 * such as 16/17 or 28/29 must stay as they are.
 */
public class SecurityEngineConstant {
    //////////////////////////////////////////
    /////// 格式保留加解密相关参数定义 ///////
    //////////////////////////////////////////
    // 保留明文格式类型 - 数字
    public static final int FPE_INPUT_NUMBER = 1;
    // 保留明文格式类型 - 字符串
    public static final int FPE_INPUT_STRING = 2;
    // 保留明文格式类型 - IPV4
    public static final int FPE_INPUT_IPV4 = 3;
    // 保留明文格式类型 - IPV6
    public static final int FPE_INPUT_IPV6 = 4;
    // 保留明文格式类型 - Timestamp
    public static final int FPE_INPUT_TIMESTAMP = 5;
    // 保留明文格式类型 - 10进制编码字符串
    public static final int FPE_INPUT_STR_BASE10 = 6;
    // 保留明文格式类型 - 52进制编码字符串
    public static final int FPE_INPUT_STR_BASE52 = 7;
    // 保留明文格式类型 - 62进制编码字符串
    public static final int FPE_INPUT_STR_BASE62 = 8;
    // 保留明文格式类型 - 95进制编码字符串
    public static final int FPE_INPUT_STR_BASE95 = 9;
    // 保留明文格式类型 - 已编码数据
    public static final int FPE_INPUT_ENCODED = 10;
    // 保留明文格式类型 - GBK
    public static final int FPE_INPUT_STR_GBK = 11;
    // 保留明文格式类型 - 保留Unicode
    public static final int FPE_INPUT_STR_UNICODE = 12;
    // 保留明文格式类型 - 保留UTF8
    public static final int FPE_INPUT_STR_UTF8 = 13;
    // 保留明文格式类型 - 身份证号码
    public static final int FPE_INPUT_IDCARD = 15;
    // 保留明文格式类型 - 电子邮箱
    public static final int FPE_INPUT_EMAIL_822 = 17;
    // 保留明文格式类型 - 电子邮箱(小写)
    public static final int FPE_INPUT_EMAIL_822_LOWC = 16;
    // 保留明文格式类型 - 保留GBK中文
    public static final int FPE_INPUT_STR_GBK_CN = 18;
    // 保留明文格式类型 - 保留Unicode中文
    public static final int FPE_INPUT_STR_UNICODE_CN = 19;
    // 保留明文格式类型 - 保留UTF8中文
    public static final int FPE_INPUT_STR_UTF8_CN = 20;
    // 保留明文格式类型 - 32位整数
    public static final int FPE_INPUT_INT32 = 21;
    // 保留明文格式类型 - 64位整数
    public static final int FPE_INPUT_INT64 = 22;
    // 保留明文格式类型 - IEEE-754编码(32位)
    public static final int FPE_INPUT_IEEE754_B32 = 27;
    // 保留明文格式类型 - IEEE-754编码(32位，规格化)
    public static final int FPE_INPUT_IEEE754_B32_NORM = 29;
    // 保留明文格式类型 - IEEE-754编码(64位)
    public static final int FPE_INPUT_IEEE754_B64 = 28;
    // 保留明文格式类型 - IEEE-754编码(64位，规格化)
    public static final int FPE_INPUT_IEEE754_B64_NORM = 30;

    //////////////////////////////////////////
    /////// 密码相关参数定义 ///////
    //////////////////////////////////////////

    //加解密算法选择
    public static final int ALG_CIPHER_AES128      = 0x00000010;
    /**
     * Equals ALG_CIPHER_AES128 | ALG_CIPHER_BLOCK_ECB, since 0x10 | 0x03 = 0x13.
     */
    public static final int ALG_CIPHER_AES128_ECB  = 0x00000013;
    public static final int ALG_CIPHER_SM4         = 0x00000050;
    /**
     * The low bits carry the block mode and the bits above them the cipher: 0x50 | 0x01 = 0x51
     * gives SM4 in CBC.
     */
    public static final int ALG_CIPHER_SM4_CBC     = 0x00000051;
    public static final int ALG_CIPHER_SM4_ECB     = 0x00000053;

    //分组模式选择
    public static final int ALG_CIPHER_BLOCK_CBC     = 0x00000001;
    /**
     * Block modes use only the two lowest bits, so they never overlap the cipher bits in 0x10 or
     * 0x50.
     */
    public static final int ALG_CIPHER_BLOCK_ECB     = 0x00000003;

    //格式保留算法选择
    public static final int ALG_FF1                = 0x00020000;
    /**
     * The format-preserving algorithm sits in bits 16 and 17, above every cipher code, so FF1 or
     * FF3 can be OR-ed with a cipher selector.
     */
    public static final int ALG_FF3                = 0x00030000;

    //可搜索加密算法选择
    public static final int ALG_SSE_FF1            = 0xa0020000;
    /**
     * Built as ALG_SSE | ALG_FF1 | ALG_CIPHER_AES128_ECB: 0xa0000000 | 0x00020000 | 0x13 =
     * 0xa0020013. The top bit is set, so every SSE value is a negative Java int.
     */
    public static final int ALG_SSE_FF1_AES128_ECB = 0xa0020013;
    public static final int ALG_SSE_FF1_SM4_ECB    = 0xa0020053;
    /**
     * Swaps FF1 for FF3 in the algorithm field: 0xa0000000 | 0x00030000 | 0x53.
     */
    public static final int ALG_SSE_FF3_SM4_ECB    = 0xa0030053;

    ////可搜索加密算法
    public static final int ALG_SSE                = 0xa0000000;
    /////////////////////////////////////////////////
    /////// SDK通用参数定义 ///////
    ////////////////////////////////////////////////
    //基础交易过程断点检测
    public static final int PROXY_NETWORK_MONITOR_SET = 0x00001001;

    //基础交易过程断点检测间隔
    public static final int PROXY_NETWORK_MONITOR_INTERVAL_SET = 0x00001002;

    //是否进行协议泛洪混淆
    public static final int PROXY_PROTOCOL_HIDE = 0x00000006;


    //////////////////////////////////////////
    /////// 通知标识定义 ///////
    //////////////////////////////////////////
    //下线通知启动
    public static final int PROXY_INST_NOTIFICATION_KICKOFF = 1;
}
