/*
 * Encodings for the native library of NdkUtil: hex, Base58Check, a growing byte buffer for the
 * transaction layouts, and Java strings.
 */
#include "ndkutil.h"

#include <stdlib.h>
#include <string.h>

static const char base58_alphabet[] = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
static const char hex_digits[] = "0123456789abcdef";

static int nibble(char c)
{
    if (c >= '0' && c <= '9')
        return c - '0';
    if (c >= 'a' && c <= 'f')
        return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
        return c - 'A' + 10;
    return -1;
}

/* Hex digits, with or without 0x, into at most max bytes: their count, or -1. */
int hex_decode(const char *hex, uint8_t *out, size_t max)
{
    if (hex[0] == '0' && (hex[1] == 'x' || hex[1] == 'X'))
        hex += 2;
    size_t len = strlen(hex);
    if (len % 2 || len / 2 > max)
        return -1;
    for (size_t i = 0; i < len / 2; i++) {
        int high = nibble(hex[2 * i]), low = nibble(hex[2 * i + 1]);
        if (high < 0 || low < 0)
            return -1;
        out[i] = (uint8_t) (high << 4 | low);
    }
    return (int) (len / 2);
}

void hex_encode(const uint8_t *data, size_t len, char *out)
{
    for (size_t i = 0; i < len; i++) {
        out[2 * i] = hex_digits[data[i] >> 4];
        out[2 * i + 1] = hex_digits[data[i] & 15];
    }
    out[2 * len] = '\0';
}

/* The buffer as a new hex string for free(), or NULL. */
char *buffer_hex(const buffer *b)
{
    char *text = b->failed ? NULL : malloc(2 * b->len + 1);
    if (text)
        hex_encode(b->p, b->len, text);
    return text;
}

/* The data (at most 60 bytes) and its 4-byte checksum in Base58 into out: 1, or 0 if it does not fit. */
int base58check_encode(const uint8_t *data, size_t len, char *out, size_t size)
{
    uint8_t full[64], check[32], digits[96];
    size_t count = 0, zeros = 0;
    if (len > sizeof full - 4)
        return 0;
    memcpy(full, data, len);
    sha256d(data, len, check);
    memcpy(full + len, check, 4);
    len += 4;
    while (zeros < len && full[zeros] == 0)
        zeros++;
    for (size_t i = zeros; i < len; i++) {
        unsigned carry = full[i];
        for (size_t j = 0; j < count; j++) {
            carry += (unsigned) digits[j] << 8;
            digits[j] = carry % 58;
            carry /= 58;
        }
        for (; carry; carry /= 58)
            digits[count++] = carry % 58;
    }
    if (zeros + count + 1 > size)
        return 0;
    memset(out, '1', zeros);
    for (size_t i = 0; i < count; i++)
        out[zeros + i] = base58_alphabet[digits[count - 1 - i]];
    out[zeros + count] = '\0';
    return 1;
}

/* Base58Check text into at most max bytes without its checksum: their count, or -1. */
int base58check_decode(const char *text, uint8_t *out, size_t max)
{
    uint8_t bytes[64], full[64], check[32];
    size_t count = 0, zeros = 0;
    while (text[zeros] == '1')
        zeros++;
    for (const char *c = text + zeros; *c; c++) {
        const char *at = strchr(base58_alphabet, *c);
        if (!at)
            return -1;
        unsigned carry = (unsigned) (at - base58_alphabet);
        for (size_t j = 0; j < count; j++) {
            carry += bytes[j] * 58u;
            bytes[j] = carry & 0xff;
            carry >>= 8;
        }
        for (; carry; carry >>= 8) {
            if (count == sizeof bytes)
                return -1;
            bytes[count++] = carry & 0xff;
        }
    }
    size_t len = zeros + count;
    if (len < 4 || len > sizeof full || len - 4 > max)
        return -1;
    memset(full, 0, zeros);
    for (size_t i = 0; i < count; i++)
        full[zeros + i] = bytes[count - 1 - i];
    sha256d(full, len - 4, check);
    if (memcmp(check, full + len - 4, 4) != 0)
        return -1;
    memcpy(out, full, len - 4);
    return (int) (len - 4);
}

void buffer_put(buffer *b, const void *data, size_t len)
{
    if (b->failed || !len)
        return;
    if (b->len + len > b->cap) {
        size_t cap = (b->len + len) * 2 + 64;
        uint8_t *p = realloc(b->p, cap);
        if (!p) {
            b->failed = 1;
            return;
        }
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->len, data, len);
    b->len += len;
}

void buffer_byte(buffer *b, uint8_t byte)
{
    buffer_put(b, &byte, 1);
}

/* The value's low bytes, least significant first. */
void buffer_le(buffer *b, uint64_t value, int bytes)
{
    for (int i = 0; i < bytes; i++)
        buffer_byte(b, (uint8_t) (value >> (8 * i)));
}

/* The Java string's UTF-8 as a new C string for free(), or NULL for null. */
char *c_string(JNIEnv *env, jstring value)
{
    if (!value)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (!chars)
        return NULL;
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

jstring new_string(JNIEnv *env, const char *text)
{
    return (*env)->NewStringUTF(env, text ? text : "");
}
