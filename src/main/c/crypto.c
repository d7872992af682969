/*
 * Hashes for the native library of NdkUtil: SHA-256, RIPEMD-160 and HMAC-SHA512 by OpenSSL's
 * libcrypto, Keccak-256 (Ethereum's, the original padding rather than SHA-3's) written here, and the
 * one libsecp256k1 context the library signs with.
 */
#include "ndkutil.h"

#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <pthread.h>

static secp256k1_context *context;
static pthread_once_t context_once = PTHREAD_ONCE_INIT;

static void create_context(void)
{
    context = secp256k1_context_create(SECP256K1_CONTEXT_NONE);
}

const secp256k1_context *secp(void)
{
    pthread_once(&context_once, create_context);
    return context;
}

void sha256(const uint8_t *data, size_t len, uint8_t out[32])
{
    EVP_Digest(data, len, out, NULL, EVP_sha256(), NULL);
}

void sha256d(const uint8_t *data, size_t len, uint8_t out[32])
{
    uint8_t once[32];
    sha256(data, len, once);
    sha256(once, sizeof once, out);
}

/* RIPEMD-160 of SHA-256; 0 where OpenSSL offers no RIPEMD-160. */
int hash160(const uint8_t *data, size_t len, uint8_t out[20])
{
    uint8_t digest[32];
    sha256(data, len, digest);
    return EVP_Digest(digest, sizeof digest, out, NULL, EVP_ripemd160(), NULL);
}

void hmac_sha512(const uint8_t *key, size_t key_len, const uint8_t *data, size_t len, uint8_t out[64])
{
    HMAC(EVP_sha512(), key, (int) key_len, data, len, out, NULL);
}

static const uint64_t round_constants[24] = {
    0x0000000000000001ULL, 0x0000000000008082ULL, 0x800000000000808aULL, 0x8000000080008000ULL,
    0x000000000000808bULL, 0x0000000080000001ULL, 0x8000000080008081ULL, 0x8000000000008009ULL,
    0x000000000000008aULL, 0x0000000000000088ULL, 0x0000000080008009ULL, 0x000000008000000aULL,
    0x000000008000808bULL, 0x800000000000008bULL, 0x8000000000008089ULL, 0x8000000000008003ULL,
    0x8000000000008002ULL, 0x8000000000000080ULL, 0x000000000000800aULL, 0x800000008000000aULL,
    0x8000000080008081ULL, 0x8000000000008080ULL, 0x0000000080000001ULL, 0x8000000080008008ULL,
};
static const int rotations[24] = {1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41, 56, 8, 25, 43, 62, 18, 39, 61, 20, 44};
static const int lanes[24] = {10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19, 13, 12, 2, 20, 14, 22, 9, 6, 1};

#define ROTL(x, n) (((x) << (n)) | ((x) >> (64 - (n))))

static void keccak_f(uint64_t state[25])
{
    for (int round = 0; round < 24; round++) {
        uint64_t column[5], t;
        for (int i = 0; i < 5; i++)
            column[i] = state[i] ^ state[i + 5] ^ state[i + 10] ^ state[i + 15] ^ state[i + 20];
        for (int i = 0; i < 5; i++) {
            t = column[(i + 4) % 5] ^ ROTL(column[(i + 1) % 5], 1);
            for (int j = 0; j < 25; j += 5)
                state[j + i] ^= t;
        }
        t = state[1];
        for (int i = 0; i < 24; i++) {
            uint64_t next = state[lanes[i]];
            state[lanes[i]] = ROTL(t, rotations[i]);
            t = next;
        }
        for (int j = 0; j < 25; j += 5) {
            for (int i = 0; i < 5; i++)
                column[i] = state[j + i];
            for (int i = 0; i < 5; i++)
                state[j + i] ^= ~column[(i + 1) % 5] & column[(i + 2) % 5];
        }
        state[0] ^= round_constants[round];
    }
}

#define KECCAK_RATE 136

static void keccak_xor(uint64_t state[25], size_t at, uint8_t byte)
{
    state[at / 8] ^= (uint64_t) byte << (8 * (at % 8));
}

void keccak256(const uint8_t *data, size_t len, uint8_t out[32])
{
    uint64_t state[25] = {0};
    size_t at = 0;
    for (size_t i = 0; i < len; i++) {
        keccak_xor(state, at++, data[i]);
        if (at == KECCAK_RATE) {
            keccak_f(state);
            at = 0;
        }
    }
    keccak_xor(state, at, 0x01);
    keccak_xor(state, KECCAK_RATE - 1, 0x80);
    keccak_f(state);
    for (int i = 0; i < 32; i++)
        out[i] = (uint8_t) (state[i / 8] >> (8 * (i % 8)));
}
