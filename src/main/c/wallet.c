/*
 * Keys and wallets for NdkUtil: a new BIP-39 mnemonic, BIP-39 seed and BIP-32 derivation along a
 * BIP-44 path, keys read as hex or WIF, and the address of a key for Bitcoin, Litecoin and Ethereum.
 */
#include "ndkutil.h"
#include "bip39_english.h"

#include <openssl/evp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/random.h>

#define HARDENED 0x80000000u
#define MAX_DEPTH 16

/* WIF versions of a key that read_private_key takes: Bitcoin, Litecoin, their testnets. */
static const uint8_t wif_versions[] = {0x80, 0xb0, 0xef};

/* A key given as 64 hex digits (its public key compressed) or as WIF: 1, or 0 if it can't be read. */
int read_private_key(const char *text, private_key *key)
{
    uint8_t wif[34];
    key->compressed = 1;
    if (hex_decode(text, key->secret, sizeof key->secret) != sizeof key->secret) {
        int len = base58check_decode(text, wif, sizeof wif);
        if (len != 33 && !(len == 34 && wif[33] == 0x01))
            return 0;
        if (!memchr(wif_versions, wif[0], sizeof wif_versions))
            return 0;
        memcpy(key->secret, wif + 1, sizeof key->secret);
        key->compressed = len == 34;
    }
    return secp256k1_ec_seckey_verify(secp(), key->secret);
}

/* The key's public key, compressed or not as the key says: its length, or 0. */
int public_key(const private_key *key, uint8_t out[65])
{
    secp256k1_pubkey point;
    size_t len = 65;
    if (!secp256k1_ec_pubkey_create(secp(), &point, key->secret))
        return 0;
    secp256k1_ec_pubkey_serialize(secp(), out, &len, &point,
                                  key->compressed ? SECP256K1_EC_COMPRESSED : SECP256K1_EC_UNCOMPRESSED);
    return (int) len;
}

/*
 * The key's address into out: for Ethereum 40 hex digits without 0x, for Bitcoin and Litecoin the
 * P2PKH address of the main network. 1, or 0 for another coin.
 */
int coin_address(int coin, const private_key *key, char *out, size_t size)
{
    uint8_t point[65], hash[32], data[21];
    if (coin == COIN_ETH) {
        private_key full = *key;
        full.compressed = 0;
        if (size < 41 || public_key(&full, point) != 65)
            return 0;
        keccak256(point + 1, 64, hash);
        hex_encode(hash + 12, 20, out);
        return 1;
    }
    if (coin != COIN_BTC && coin != COIN_LTC)
        return 0;
    int len = public_key(key, point);
    data[0] = coin == COIN_BTC ? 0x00 : 0x30;
    return len && hash160(point, len, data + 1) && base58check_encode(data, sizeof data, out, size);
}

/* The key as the wallet keeps it: 64 hex digits for Ethereum, compressed WIF for Bitcoin and Litecoin. */
static int coin_private_key(int coin, const uint8_t secret[32], char *out, size_t size)
{
    uint8_t wif[34];
    if (coin == COIN_ETH) {
        if (size < 65)
            return 0;
        hex_encode(secret, 32, out);
        return 1;
    }
    wif[0] = coin == COIN_BTC ? 0x80 : 0xb0;
    memcpy(wif + 1, secret, 32);
    wif[33] = 0x01;
    return base58check_encode(wif, sizeof wif, out, size);
}

/* Reads "m/44'/coin'/..." into its indexes: their count, or -1. */
static int read_path(const char *path, uint32_t *indexes, int max)
{
    int count = 0;
    if (*path++ != 'm')
        return -1;
    while (*path) {
        uint32_t index = 0;
        if (*path++ != '/' || count == max || *path < '0' || *path > '9')
            return -1;
        for (; *path >= '0' && *path <= '9'; path++) {
            index = index * 10 + (uint32_t) (*path - '0');
            if (index >= HARDENED)
                return -1;
        }
        if (*path == '\'') {
            index |= HARDENED;
            path++;
        }
        indexes[count++] = index;
    }
    return count;
}

/* BIP-32: the private key at the path below the master key of the seed; 1, or 0 on an invalid key. */
static int derive(const uint8_t seed[64], const uint32_t *path, int depth, uint8_t secret[32])
{
    uint8_t node[64], data[65], child[64];
    hmac_sha512((const uint8_t *) "Bitcoin seed", 12, seed, 64, node);
    if (!secp256k1_ec_seckey_verify(secp(), node))
        return 0;
    for (int i = 0; i < depth; i++) {
        if (path[i] & HARDENED) {
            data[0] = 0;
            memcpy(data + 1, node, 32);
        } else {
            private_key parent = {.compressed = 1};
            memcpy(parent.secret, node, 32);
            public_key(&parent, data);
        }
        for (int j = 0; j < 4; j++)
            data[33 + j] = (uint8_t) (path[i] >> (24 - 8 * j));
        hmac_sha512(node + 32, 32, data, 37, child);
        if (!secp256k1_ec_seckey_tweak_add(secp(), node, child))
            return 0;
        memcpy(node + 32, child + 32, 32);
    }
    memcpy(secret, node, 32);
    return 1;
}

/* BIP-39: the seed of a mnemonic and its passphrase. */
static int mnemonic_seed(const char *mnemonic, const char *password, uint8_t seed[64])
{
    size_t len = strlen(password);
    char *salt = malloc(len + 8);
    if (!salt)
        return 0;
    memcpy(salt, "mnemonic", 8);
    memcpy(salt + 8, password, len);
    int ok = PKCS5_PBKDF2_HMAC(mnemonic, (int) strlen(mnemonic), (const unsigned char *) salt, (int) len + 8,
                               2048, EVP_sha512(), 64, seed);
    free(salt);
    return ok;
}

/* "address,key" of the mnemonic's key at the path into out; 0 for a path it can't read. */
static int derive_wallet(const char *mnemonic, const char *password, const char *path, char *out, size_t size)
{
    uint32_t indexes[MAX_DEPTH];
    uint8_t seed[64];
    private_key key = {.compressed = 1};
    int depth = read_path(path, indexes, MAX_DEPTH);
    if (depth < 2 || indexes[0] != (44 | HARDENED) || !(indexes[1] & HARDENED))
        return 0;
    int coin = (int) (indexes[1] & ~HARDENED);
    if (coin != COIN_BTC && coin != COIN_LTC && coin != COIN_ETH)
        return 0;
    if (!mnemonic_seed(mnemonic, password, seed) || !derive(seed, indexes, depth, key.secret))
        return 0;
    if (!coin_address(coin, &key, out, size))
        return 0;
    size_t len = strlen(out);
    if (len + 2 > size)
        return 0;
    out[len] = ',';
    return coin_private_key(coin, key.secret, out + len + 1, size - len - 1);
}

/* A new 12-word mnemonic of 128 bits from the OS's randomness. */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_getMnemonic(JNIEnv *env, jobject self)
{
    uint8_t entropy[17], hash[32];
    char words[12 * 9] = "";
    (void) self;
    if (getrandom(entropy, 16, 0) != 16)
        return new_string(env, "");
    sha256(entropy, 16, hash);
    entropy[16] = hash[0];
    for (int i = 0; i < 12; i++) {
        int index = 0;
        for (int bit = 11 * i; bit < 11 * i + 11; bit++)
            index = index << 1 | (entropy[bit / 8] >> (7 - bit % 8) & 1);
        if (i)
            strcat(words, " ");
        strcat(words, bip39_english[index]);
    }
    return new_string(env, words);
}

/* "address,private key" of the mnemonic's key at the path; "" for a path it can't read. */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_derivedPrivateByMnemonic(JNIEnv *env, jobject self, jstring mnemonic,
                                                         jstring password, jstring path)
{
    char *words = c_string(env, mnemonic), *pass = c_string(env, password), *at = c_string(env, path);
    char result[128] = "";
    (void) self;
    if (!words || !pass || !at || !derive_wallet(words, pass, at, result, sizeof result))
        result[0] = '\0';
    free(words);
    free(pass);
    free(at);
    return new_string(env, result);
}

/* The address of a key given as 64 hex digits or WIF; "" for a key it can't read. */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_derivedPrivateByKey(JNIEnv *env, jobject self, jint coin_type, jstring private_key_text)
{
    char *text = c_string(env, private_key_text);
    char address[64] = "";
    private_key key;
    (void) self;
    if (!text || !read_private_key(text, &key) || !coin_address(coin_type, &key, address, sizeof address))
        address[0] = '\0';
    free(text);
    return new_string(env, address);
}
