package com.mm.easy4IpApi;

/**
 * One input of a key derivation (Easy4IpComponentApi.GetDerivationKeyByECCE/ECE2): the factor's
 * bytes and how many of them count.
 */
public class KdfFactor {
    public byte[] factor;
    public int factorLen;
}
