package com.mm.easy4IpApi;

/**
 * One salt of a key derivation (Easy4IpComponentApi.GetDerivationKeyByECCE/ECE2): the salt's
 * bytes and how many of them count.
 */
public class KdfSalts {
    public byte[] salt;
    public int saltLen;
}
