/*
 * Signed transactions for NdkUtil: Ethereum's legacy transaction with EIP-155 replay protection, in
 * RLP, and Bitcoin's and Litecoin's legacy transaction that spends P2PKH outputs of the key
 * (SIGHASH_ALL). Each reads its fields from the JSON the send screen passes on.
 */
#include "ndkutil.h"

#include <cjson/cJSON.h>
#include <secp256k1_recovery.h>
#include <stdlib.h>
#include <string.h>

/*
 * A whole number of a JSON field, into 32 big-endian bytes: a JSON number, or a string of decimal
 * digits or of hex digits after 0x. 1, or 0 if it can't be read.
 */
static int read_number(const cJSON *item, uint8_t out[32])
{
    memset(out, 0, 32);
    if (cJSON_IsNumber(item)) {
        double value = item->valuedouble;
        if (value < 0 || value > 9007199254740992.0 || value != (double) (uint64_t) value)
            return 0;
        for (int i = 0; i < 8; i++)
            out[31 - i] = (uint8_t) ((uint64_t) value >> (8 * i));
        return 1;
    }
    if (!cJSON_IsString(item) || !item->valuestring[0])
        return 0;
    const char *text = item->valuestring;
    if (text[0] == '0' && (text[1] == 'x' || text[1] == 'X')) {
        char digits[66] = "0";
        size_t len = strlen(text + 2), bytes = (len + 1) / 2;
        if (!len || len > 64)
            return 0;
        strcpy(digits + 1, text + 2);
        return hex_decode(digits + (len % 2 == 0), out + 32 - bytes, bytes) == (int) bytes;
    }
    for (; *text; text++) {
        if (*text < '0' || *text > '9')
            return 0;
        unsigned carry = (unsigned) (*text - '0');
        for (int i = 31; i >= 0; i--) {
            carry += out[i] * 10u;
            out[i] = carry & 0xff;
            carry >>= 8;
        }
        if (carry)
            return 0;
    }
    return 1;
}

/* A whole number of a JSON field below 2^64. */
static int read_u64(const cJSON *item, uint64_t *value)
{
    uint8_t number[32];
    if (!read_number(item, number))
        return 0;
    *value = 0;
    for (int i = 0; i < 32; i++) {
        if (i < 24 && number[i])
            return 0;
        *value = *value << 8 | number[i];
    }
    return 1;
}

static const char *string_field(const cJSON *json, const char *name)
{
    const cJSON *item = cJSON_GetObjectItemCaseSensitive(json, name);
    return cJSON_IsString(item) ? item->valuestring : NULL;
}

/* RLP of a byte string. */
static void rlp_bytes(buffer *b, const uint8_t *data, size_t len)
{
    if (len == 1 && data[0] < 0x80) {
        buffer_byte(b, data[0]);
        return;
    }
    if (len < 56) {
        buffer_byte(b, (uint8_t) (0x80 + len));
    } else {
        int bytes = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
        buffer_byte(b, (uint8_t) (0xb7 + bytes));
        for (int i = bytes - 1; i >= 0; i--)
            buffer_byte(b, (uint8_t) (len >> (8 * i)));
    }
    buffer_put(b, data, len);
}

/* RLP of a whole number of 32 big-endian bytes: its bytes without leading zeros. */
static void rlp_number(buffer *b, const uint8_t number[32])
{
    int skip = 0;
    while (skip < 32 && number[skip] == 0)
        skip++;
    rlp_bytes(b, number + skip, (size_t) (32 - skip));
}

/* RLP of a list whose items' RLP is the payload. */
static void rlp_list(buffer *b, const buffer *payload)
{
    uint8_t head[5];
    size_t len = payload->len;
    if (len < 56) {
        buffer_byte(b, (uint8_t) (0xc0 + len));
    } else {
        int bytes = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
        head[0] = (uint8_t) (0xf7 + bytes);
        for (int i = 0; i < bytes; i++)
            head[1 + i] = (uint8_t) (len >> (8 * (bytes - 1 - i)));
        buffer_put(b, head, (size_t) bytes + 1);
    }
    buffer_put(b, payload->p, payload->len);
    b->failed |= payload->failed;
}

static void u64_number(uint64_t value, uint8_t number[32])
{
    memset(number, 0, 32);
    for (int i = 0; i < 8; i++)
        number[31 - i] = (uint8_t) (value >> (8 * i));
}

static char *eth_transaction(const private_key *key, const cJSON *json)
{
    static const char *const number_fields[] = {"nonce", "gasPrice", "gasLimit", "value"};
    uint8_t numbers[4][32], number[32], to[20], hash[32], signature[64];
    const char *to_text = string_field(json, "to"), *data_text = string_field(json, "data");
    size_t data_max = data_text ? strlen(data_text) / 2 + 1 : 1;
    uint8_t *data = malloc(data_max);
    int data_len = !data ? -1 : data_text ? hex_decode(data_text, data, data_max) : 0, ok = data_len >= 0, recovery;
    uint64_t chain_id;
    buffer fields = {0}, unsigned_tx = {0}, tx = {0};
    secp256k1_ecdsa_recoverable_signature sig;
    char *result = NULL;

    for (int i = 0; i < 4; i++)
        ok = ok && read_number(cJSON_GetObjectItemCaseSensitive(json, number_fields[i]), numbers[i]);
    if (!ok || !to_text || hex_decode(to_text, to, sizeof to) != sizeof to
        || !read_u64(cJSON_GetObjectItemCaseSensitive(json, "chainId"), &chain_id)) {
        free(data);
        return NULL;
    }
    for (int i = 0; i < 3; i++)
        rlp_number(&fields, numbers[i]);
    rlp_bytes(&fields, to, sizeof to);
    rlp_number(&fields, numbers[3]);
    rlp_bytes(&fields, data, (size_t) data_len);
    free(data);

    /* EIP-155: the hash signed is that of the six fields with chainId, 0, 0. */
    size_t six_fields = fields.len;
    u64_number(chain_id, number);
    rlp_number(&fields, number);
    rlp_bytes(&fields, NULL, 0);
    rlp_bytes(&fields, NULL, 0);
    rlp_list(&unsigned_tx, &fields);
    if (!unsigned_tx.failed) {
        keccak256(unsigned_tx.p, unsigned_tx.len, hash);
        if (secp256k1_ecdsa_sign_recoverable(secp(), &sig, hash, key->secret, NULL, NULL)) {
            secp256k1_ecdsa_recoverable_signature_serialize_compact(secp(), signature, &recovery, &sig);
            fields.len = six_fields;
            u64_number(chain_id * 2 + 35 + (uint64_t) recovery, number);
            rlp_number(&fields, number);
            memset(number, 0, 32);
            for (int half = 0; half < 2; half++) {
                memcpy(number, signature + 32 * half, 32);
                rlp_number(&fields, number);
            }
            rlp_list(&tx, &fields);
            result = buffer_hex(&tx);
        }
    }
    free(fields.p);
    free(unsigned_tx.p);
    free(tx.p);
    return result;
}

/* Base58Check address versions each coin pays to, main network and testnet: P2PKH or P2SH. */
static const struct {
    int coin;
    uint8_t version;
    int p2sh;
} address_versions[] = {
    {COIN_BTC, 0x00, 0}, {COIN_BTC, 0x6f, 0}, {COIN_BTC, 0x05, 1}, {COIN_BTC, 0xc4, 1},
    {COIN_LTC, 0x30, 0}, {COIN_LTC, 0x6f, 0}, {COIN_LTC, 0x32, 1}, {COIN_LTC, 0x05, 1},
    {COIN_LTC, 0x3a, 1}, {COIN_LTC, 0xc4, 1},
};

static size_t p2pkh_script(const uint8_t hash[20], uint8_t script[25])
{
    script[0] = 0x76; /* OP_DUP */
    script[1] = 0xa9; /* OP_HASH160 */
    script[2] = 20;
    memcpy(script + 3, hash, 20);
    script[23] = 0x88; /* OP_EQUALVERIFY */
    script[24] = 0xac; /* OP_CHECKSIG */
    return 25;
}

/* The output script paying to an address of the coin: its length, or 0. */
static size_t address_script(int coin, const char *address, uint8_t script[25])
{
    uint8_t data[21];
    if (!address || base58check_decode(address, data, sizeof data) != sizeof data)
        return 0;
    for (size_t i = 0; i < sizeof address_versions / sizeof address_versions[0]; i++) {
        if (address_versions[i].coin != coin || address_versions[i].version != data[0])
            continue;
        if (!address_versions[i].p2sh)
            return p2pkh_script(data + 1, script);
        script[0] = 0xa9; /* OP_HASH160 */
        script[1] = 20;
        memcpy(script + 2, data + 1, 20);
        script[22] = 0x87; /* OP_EQUAL */
        return 23;
    }
    return 0;
}

static void put_var_int(buffer *b, uint64_t value)
{
    if (value < 0xfd) {
        buffer_byte(b, (uint8_t) value);
    } else if (value <= 0xffff) {
        buffer_byte(b, 0xfd);
        buffer_le(b, value, 2);
    } else {
        buffer_byte(b, 0xfe);
        buffer_le(b, value, 4);
    }
}

static void put_output(buffer *b, uint64_t value, const uint8_t *script, size_t len)
{
    buffer_le(b, value, 8);
    put_var_int(b, len);
    buffer_put(b, script, len);
}

typedef struct {
    uint8_t txid[32]; /* in the transaction's byte order, the reverse of its hex */
    uint32_t vout;
    buffer script_sig;
} input;

/*
 * The legacy layout: version 1, the inputs, the outputs (given already laid out), lock time 0. With
 * signing at an input's index, that input carries the script given and the others none, as SIGHASH_ALL
 * hashes it; with signing -1 each input carries its scriptSig.
 */
static void put_transaction(buffer *b, const input *inputs, size_t count, const buffer *outputs, size_t output_count,
                            long signing, const uint8_t *script, size_t script_len)
{
    buffer_le(b, 1, 4);
    put_var_int(b, count);
    for (size_t i = 0; i < count; i++) {
        buffer_put(b, inputs[i].txid, 32);
        buffer_le(b, inputs[i].vout, 4);
        if (signing < 0) {
            put_var_int(b, inputs[i].script_sig.len);
            buffer_put(b, inputs[i].script_sig.p, inputs[i].script_sig.len);
            b->failed |= inputs[i].script_sig.failed;
        } else {
            put_var_int(b, (long) i == signing ? script_len : 0);
            if ((long) i == signing)
                buffer_put(b, script, script_len);
        }
        buffer_le(b, 0xffffffff, 4);
    }
    put_var_int(b, output_count);
    buffer_put(b, outputs->p, outputs->len);
    b->failed |= outputs->failed;
    buffer_le(b, 0, 4);
}

/* Signs each input with the key, whose P2PKH outputs they spend; 1, or 0. */
static int sign_inputs(const private_key *key, input *inputs, size_t count, const buffer *outputs, size_t output_count)
{
    uint8_t point[65], hash[32], script[25], der[73];
    int point_len = public_key(key, point);
    if (!point_len || !hash160(point, (size_t) point_len, hash))
        return 0;
    p2pkh_script(hash, script);
    for (size_t i = 0; i < count; i++) {
        buffer preimage = {0};
        secp256k1_ecdsa_signature sig;
        size_t der_len = sizeof der - 1;
        put_transaction(&preimage, inputs, count, outputs, output_count, (long) i, script, sizeof script);
        buffer_le(&preimage, 1, 4); /* SIGHASH_ALL */
        if (!preimage.failed)
            sha256d(preimage.p, preimage.len, hash);
        free(preimage.p);
        if (preimage.failed || !secp256k1_ecdsa_sign(secp(), &sig, hash, key->secret, NULL, NULL))
            return 0;
        secp256k1_ecdsa_signature_serialize_der(secp(), der, &der_len, &sig);
        der[der_len++] = 0x01; /* SIGHASH_ALL */
        buffer_byte(&inputs[i].script_sig, (uint8_t) der_len);
        buffer_put(&inputs[i].script_sig, der, der_len);
        buffer_byte(&inputs[i].script_sig, (uint8_t) point_len);
        buffer_put(&inputs[i].script_sig, point, (size_t) point_len);
    }
    return 1;
}

static char *utxo_transaction(int coin, const private_key *key, const cJSON *json)
{
    const cJSON *utxos = cJSON_GetObjectItemCaseSensitive(json, "utxos"), *utxo;
    uint64_t amount, fee, value, total = 0;
    uint8_t script[25];
    size_t count = 0, script_len, output_count = 1;
    buffer outputs = {0}, tx = {0};
    input *inputs;
    char *result = NULL;

    if (!cJSON_IsArray(utxos) || !cJSON_GetArraySize(utxos)
        || !read_u64(cJSON_GetObjectItemCaseSensitive(json, "amount"), &amount)
        || !read_u64(cJSON_GetObjectItemCaseSensitive(json, "fee"), &fee)
        || !(script_len = address_script(coin, string_field(json, "to"), script)))
        return NULL;
    put_output(&outputs, amount, script, script_len);
    inputs = calloc((size_t) cJSON_GetArraySize(utxos), sizeof *inputs);
    if (!inputs)
        goto done;
    cJSON_ArrayForEach(utxo, utxos) {
        input *in = &inputs[count++];
        const char *txid = string_field(utxo, "txid");
        uint64_t vout;
        if (!txid || hex_decode(txid, in->txid, 32) != 32
            || !read_u64(cJSON_GetObjectItemCaseSensitive(utxo, "vout"), &vout) || vout > 0xffffffff
            || !read_u64(cJSON_GetObjectItemCaseSensitive(utxo, "value"), &value) || total + value < total)
            goto done;
        for (int i = 0; i < 16; i++) {
            uint8_t byte = in->txid[i];
            in->txid[i] = in->txid[31 - i];
            in->txid[31 - i] = byte;
        }
        in->vout = (uint32_t) vout;
        total += value;
    }
    if (amount > total || fee > total - amount)
        goto done;
    if (total - amount - fee > 0) {
        if (!(script_len = address_script(coin, string_field(json, "changeAddress"), script)))
            goto done;
        put_output(&outputs, total - amount - fee, script, script_len);
        output_count++;
    }
    if (sign_inputs(key, inputs, count, &outputs, output_count)) {
        put_transaction(&tx, inputs, count, &outputs, output_count, -1, NULL, 0);
        result = buffer_hex(&tx);
    }
done:
    for (size_t i = 0; inputs && i < count; i++)
        free(inputs[i].script_sig.p);
    free(inputs);
    free(outputs.p);
    free(tx.p);
    return result;
}

/* The signed transaction of the coin as hex from the key and JSON; "" on bad input. */
static jstring build(JNIEnv *env, int coin, jstring secret_key, jstring json_text)
{
    char *secret = c_string(env, secret_key), *text = c_string(env, json_text), *result = NULL;
    cJSON *json = text ? cJSON_Parse(text) : NULL;
    private_key key;
    if (secret && cJSON_IsObject(json) && read_private_key(secret, &key))
        result = coin == COIN_ETH ? eth_transaction(&key, json) : utxo_transaction(coin, &key, json);
    jstring answer = new_string(env, result);
    cJSON_Delete(json);
    free(secret);
    free(text);
    free(result);
    return answer;
}

/*
 * JSON fields read: "nonce", "gasPrice" (wei), "gasLimit", "value" (wei), "chainId" (EIP-155, 1 for
 * the main network): whole numbers, each a JSON number or a string of decimal digits or of hex digits
 * after 0x; "to": the payee's address, 40 hex digits with or without 0x; "data": call data as hex with
 * or without 0x, may be left out. The key is 64 hex digits or WIF. Returns the signed legacy EIP-155
 * transaction (RLP) as hex without 0x.
 */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_buildEthRawTransaction(JNIEnv *env, jobject self, jstring secret_key, jstring json)
{
    (void) self;
    return build(env, COIN_ETH, secret_key, json);
}

/*
 * JSON fields read: "utxos": the key's P2PKH outputs to spend, a list of {"txid": 64 hex digits as
 * shown by explorers, "vout": output index, "value": satoshis}; "to": the payee's address; "amount":
 * satoshis to pay; "fee": satoshis; "changeAddress": where the rest goes (read only when there is a
 * rest). Amounts are whole numbers, each a JSON number or a string of decimal digits. Addresses are
 * P2PKH or P2SH (1..., 3..., or testnet m/n/2...). The key is 64 hex digits or WIF. net is not read:
 * each address carries its network. Returns the signed transaction as hex.
 */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_buildBtcRawTransaction(JNIEnv *env, jobject self, jstring net, jstring secret_key,
                                                       jstring utxo_json)
{
    (void) self;
    (void) net;
    return build(env, COIN_BTC, secret_key, utxo_json);
}

/*
 * JSON fields read, as for Bitcoin: "utxos": the key's P2PKH outputs to spend, a list of {"txid": 64
 * hex digits as shown by explorers, "vout": output index, "value": litoshis}; "to": the payee's
 * address; "amount": litoshis to pay; "fee": litoshis; "changeAddress": where the rest goes (read only
 * when there is a rest). Addresses are P2PKH or P2SH (L..., M..., 3..., or testnet). The key is 64 hex
 * digits or WIF; a null key gives "". net is not read: each address carries its network. Returns the
 * signed transaction as hex.
 */
JNIEXPORT jstring JNICALL
Java_com_tellatro_utils_NdkUtil_buildLtcRawTransaction(JNIEnv *env, jobject self, jstring net, jstring secret_key,
                                                       jstring json)
{
    (void) self;
    (void) net;
    return build(env, COIN_LTC, secret_key, json);
}
