package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;

/**
 * 加解密相关，所有加解密接口均为静态接口
 * 
 */
public class LCSDK_Crypter
{
	private static final String tag = "LCSDK_Crypter";
	
	/**
	 * jni解密时的接口返回值定义
	 */
	public static int DECRYPT_PARAM_ERROR = -1;
	public static int DECRYPT_SUCCESS = 0;
	/**
	 * Encrypt and decrypt codes share values but not meanings. 1 is incomplete data for both, but
	 * 2 is a key error when decrypting and already-encrypted when encrypting.
	 */
	public static int DECRYPT_DATA_INCOMPLETE = 1;
	public static int DECRYPT_KEY_ERROR = 2;
	public static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
	public static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;	
	public static int DECRYPT_BUFF_NOT_ENOUGH = 5;	
	public static int DECRYPT_INTERNER_ERROR = 99;		
	
	/**
	 * jni加密时的接口返回值定义
	 */
	public static int ENCRYPT_SUCCESS = 0;
	public static int ENCRYPT_DATA_INCOMPLETE = 1;
	public static int ENCRYPT_ALREADY_ENCRYPTED = 2;	
	public static int ENCRYPT_BUFF_NOT_ENOUGH = 3;	
	public static int ENCRYPT_INTERNER_ERROR = 99;		
				
	/**
	 * 加密规则
	 */
	public enum cryptRule
	{ 
		/**
		 * The ordinal of each constant is what reaches native code, e.g. RULE_LORRENO is 1.
		 * Reordering or inserting constants changes the rule selected.
		 */
		RULE_EASY4IP,
		RULE_LORRENO,
		RULE_DAHUAPASS
	} ;
	private static Encrypter			m_encrypter = null;
	private static Decrypter			m_decrypter = null;
	/**
	 * The rule is read only when the encrypter or decrypter is first built. Calling setCryptRule
	 * after that has no effect on the instance already created.
	 */
	private static cryptRule 			m_cryptRule = cryptRule.RULE_LORRENO;
	
	/**
	 * 设置当前使用规则，需在首次加解密之前调用<br/>
	 * 
	 *@param rule 默认为RULE_LORRENO
	 */
	public static void setCryptRule(cryptRule rule)
	{
		m_cryptRule = rule;
	}
	 
	/**
	 * 加密数据<br>
	 *
	 * @param srcBufIn
	 *            加密前数据
	 * @param srcBufInLen
	 *            加密数据的长度
	 * @param key
	 *            秘钥
	 * @param encryptPos
	 *            需要加密的初始位置
	 * @param encryptLength
	 *            需要加密的数据长度
	 * @param destOutBuf
	 *            加密后数据存放buf
	 * @param destOutBufLen
	 *            加密数据存放buf的长度
	 * @return 返回加密状态码<br>
	 *         {@link #ENCRYPT_SUCCESS}<br>
	 *         {@link #ENCRYPT_DATA_INCOMPLETE}<br>
	 *         {@link #ENCRYPT_ALREADY_ENCRYPTED}<br>
	 *         {@link #ENCRYPT_BUFF_NOT_ENOUGH}<br>
	 *         {@link #ENCRYPT_INTERNER_ERROR}
	 */	
	public static int encryptData(byte[] srcBufIn, int srcBufInLen,
			String key, int encryptPos, int encryptLength, byte[] destOutBuf,
			int[] destOutBufLen)
	{
		// A single shared encrypter is created on first use by encryptData, verifyCrypt or
		// computeSecretKey. All three then use the rule that was current at that moment.
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
		
		// destOutBufLen is an array so the callee can write a length back into its first element.
		return m_encrypter.encryptData(srcBufIn, srcBufInLen, key, encryptPos,
				encryptLength, destOutBuf, destOutBufLen);
	}

	/**
	 * 验证密钥信息的一致性、完整性<br>
	 * 
	 * @param key
	 *            秘钥
	 * @param in
	 *            生成密钥时使用的keySeed
	 * @param bufOut
	 * 			  输出存放buf
	 * @param bufOutLen
	 *            输出存放buf的长度
	 * @return 返回验证码<br>
	 */
	public static int verifyCrypt(String key, String in, byte[] bufOut, int[] bufOutLen)
	{
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
		return m_encrypter.verifyCrypt(key, in, bufOut, bufOutLen);
	}

	/**
	 * 生成密钥<br>
	 * 
	 * @param keySeedMD5
	 *            生成密钥时使用的keySeed
	 * @param bufOut
	 *            密钥输出存放buf
	 * @param bufOutLen
	 *            密钥输出存放buf的长度
	 * @return 成功返回TRUE，失败返回FALSE<br>
	 */
	public static boolean computeSecretKey(String keySeedMD5, byte[] bufOut, int[] bufOutLen)
	{
		if(m_encrypter == null)
		{
			m_encrypter = new Encrypter();
			m_encrypter.initEncrypter(m_cryptRule.ordinal());
		}
		
		return m_encrypter.computeSecretKey(keySeedMD5, bufOut, bufOutLen);
	}
	
	/**
	 * 解密数据<br>
	 * 
	 * @param srcBufIn
	 *            解密前数据
	 * @param srcBufInLen
	 *            解密数据的长度
	 * @param key
	 *            秘钥
	 * @param destOutBuf
	 *            解密后数据存放buf
	 * @param destOutBufLen
	 *            解密后数据存放buf的长度
	 * @return 返回解密状态码<br>
	 *         {@link #DECRYPT_SUCCESS}<br>
	 *         {@link #DECRYPT_DATA_INCOMPLETE}<br>
	 *         {@link #DECRYPT_KEY_ERROR}<br>
	 *         {@link #DECRYPT_DATA_NOT_ENCRYPTED}<br>
	 *         {@link #DECRYPT_NOT_SUPPORTED_ENCRYPTION}<br>
	 *         {@link #DECRYPT_BUFF_NOT_ENOUGH}<br>
	 *         {@link #DECRYPT_INTERNER_ERROR}
	 */
	public static int decryptDataWithHead(byte[] srcBufIn, int srcBufInLen,
			String key, byte[] destOutBuf, int[] destOutBufLen)
	{
		// The decrypter is built independently of the encrypter, so each captures m_cryptRule as
		// it stood at its own first use. The two may end up on different rules.
		if(m_decrypter == null)
		{
			m_decrypter = new Decrypter();
			m_decrypter.initDecrypter(m_cryptRule.ordinal());
		}
		
		return m_decrypter.decryptDataWithHead(srcBufIn, srcBufInLen, key,
				destOutBuf, destOutBufLen);
	}	
	
	/**
	 * 解密数据<br>
	 *
	 * @param srcBufIn
	 *            解密前数据
	 * @param srcBufInLen
	 *            解密数据的长度
	 * @param key
	 *            秘钥
	 * @param destOutBuf
	 *            解密后数据存放buf
	 * @param destOutBufLen
	 *            解密后数据存放buf的长度
	 * @return 返回解密状态码<br>
	 *         {@link #DECRYPT_SUCCESS}<br>
	 *         {@link #DECRYPT_DATA_INCOMPLETE}<br>
	 *         {@link #DECRYPT_KEY_ERROR}<br>
	 *         {@link #DECRYPT_DATA_NOT_ENCRYPTED}<br>
	 *         {@link #DECRYPT_NOT_SUPPORTED_ENCRYPTION}<br>
	 *         {@link #DECRYPT_BUFF_NOT_ENOUGH}<br>
	 *         {@link #DECRYPT_INTERNER_ERROR}
	 */
	public static int decryptDataWithoutHead(byte[] srcBufIn, int srcBufInLen,
			String key, byte[] destOutBuf, int[] destOutBufLen)
	{
		if(m_decrypter == null)
		{
			m_decrypter = new Decrypter();
			m_decrypter.initDecrypter(m_cryptRule.ordinal());
		}		
		
		return m_decrypter.decryptDataWithoutHead(srcBufIn, srcBufInLen, key,
				destOutBuf, destOutBufLen);
	}	
}
