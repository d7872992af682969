/*
 * Shared parts of the app's own native library for com.tellatro.utils.NdkUtil (lib~sq.so): hashes,
 * encodings, keys and addresses. Elliptic-curve work is libsecp256k1's, hashes are OpenSSL's but for
 * Keccak-256, JSON is cJSON's.
 */
#ifndef NDKUTIL_H
#define NDKUTIL_H

#include <jni.h>
#include <secp256k1.h>
#include <stddef.h>
#include <stdint.h>

/* Coin types of BIP-44 paths that the library knows. */
#define COIN_BTC 0
#define COIN_LTC 2
#define COIN_ETH 60

/* A growing byte buffer; failed is set once an allocation has failed. */
typedef struct {
    uint8_t *p;
    size_t len, cap;
    int failed;
} buffer;

/* A private key as the app holds it: 32 bytes and whether its public key is used compressed. */
typedef struct {
    uint8_t secret[32];
    int compressed;
} private_key;

const secp256k1_context *secp(void);

void sha256(const uint8_t *data, size_t len, uint8_t out[32]);
void sha256d(const uint8_t *data, size_t len, uint8_t out[32]);
int hash160(const uint8_t *data, size_t len, uint8_t out[20]);
void hmac_sha512(const uint8_t *key, size_t key_len, const uint8_t *data, size_t len, uint8_t out[64]);
void keccak256(const uint8_t *data, size_t len, uint8_t out[32]);

int hex_decode(const char *hex, uint8_t *out, size_t max);
void hex_encode(const uint8_t *data, size_t len, char *out);
char *buffer_hex(const buffer *b);
int base58check_encode(const uint8_t *data, size_t len, char *out, size_t size);
int base58check_decode(const char *text, uint8_t *out, size_t max);

void buffer_put(buffer *b, const void *data, size_t len);
void buffer_byte(buffer *b, uint8_t byte);
void buffer_le(buffer *b, uint64_t value, int bytes);

int read_private_key(const char *text, private_key *key);
int public_key(const private_key *key, uint8_t out[65]);
int coin_address(int coin, const private_key *key, char *out, size_t size);

char *c_string(JNIEnv *env, jstring value);
jstring new_string(JNIEnv *env, const char *text);

#endif
