/*
 * libsecret: com.belbenex.yojagr.common.Secret 的本地方法（按方法名绑定）。
 * vcode 类方法：参数依次连接，再接上本库的密钥，取 MD5 的 16 进制小写串作签名。
 * encodePwd：密码接上密钥后取 MD5 的 16 进制小写串。
 * 支付凭据（wxAppId、partner、seller、rsaPrivate）返回 ""。
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "yojagr-secret-5";

/* ---- MD5 (RFC 1321) ---- */
typedef struct {
	uint32_t state[4];
	uint64_t count;
	unsigned char buffer[64];
} md5_ctx;

#define F(x, y, z) (((x) & (y)) | (~(x) & (z)))
#define G(x, y, z) (((x) & (z)) | ((y) & ~(z)))
#define H(x, y, z) ((x) ^ (y) ^ (z))
#define I(x, y, z) ((y) ^ ((x) | ~(z)))
#define ROTL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))
#define STEP(f, a, b, c, d, x, t, s) (a) += f((b), (c), (d)) + (x) + (t); (a) = ROTL((a), (s)) + (b)

static void md5_transform(uint32_t st[4], const unsigned char blk[64]) {
	uint32_t a = st[0], b = st[1], c = st[2], d = st[3], x[16];
	int i;
	for (i = 0; i < 16; i++) {
		x[i] = (uint32_t) blk[i * 4] | ((uint32_t) blk[i * 4 + 1] << 8)
				| ((uint32_t) blk[i * 4 + 2] << 16) | ((uint32_t) blk[i * 4 + 3] << 24);
	}
	STEP(F, a, b, c, d, x[0], 0xd76aa478, 7); STEP(F, d, a, b, c, x[1], 0xe8c7b756, 12);
	STEP(F, c, d, a, b, x[2], 0x242070db, 17); STEP(F, b, c, d, a, x[3], 0xc1bdceee, 22);
	STEP(F, a, b, c, d, x[4], 0xf57c0faf, 7); STEP(F, d, a, b, c, x[5], 0x4787c62a, 12);
	STEP(F, c, d, a, b, x[6], 0xa8304613, 17); STEP(F, b, c, d, a, x[7], 0xfd469501, 22);
	STEP(F, a, b, c, d, x[8], 0x698098d8, 7); STEP(F, d, a, b, c, x[9], 0x8b44f7af, 12);
	STEP(F, c, d, a, b, x[10], 0xffff5bb1, 17); STEP(F, b, c, d, a, x[11], 0x895cd7be, 22);
	STEP(F, a, b, c, d, x[12], 0x6b901122, 7); STEP(F, d, a, b, c, x[13], 0xfd987193, 12);
	STEP(F, c, d, a, b, x[14], 0xa679438e, 17); STEP(F, b, c, d, a, x[15], 0x49b40821, 22);

	STEP(G, a, b, c, d, x[1], 0xf61e2562, 5); STEP(G, d, a, b, c, x[6], 0xc040b340, 9);
	STEP(G, c, d, a, b, x[11], 0x265e5a51, 14); STEP(G, b, c, d, a, x[0], 0xe9b6c7aa, 20);
	STEP(G, a, b, c, d, x[5], 0xd62f105d, 5); STEP(G, d, a, b, c, x[10], 0x02441453, 9);
	STEP(G, c, d, a, b, x[15], 0xd8a1e681, 14); STEP(G, b, c, d, a, x[4], 0xe7d3fbc8, 20);
	STEP(G, a, b, c, d, x[9], 0x21e1cde6, 5); STEP(G, d, a, b, c, x[14], 0xc33707d6, 9);
	STEP(G, c, d, a, b, x[3], 0xf4d50d87, 14); STEP(G, b, c, d, a, x[8], 0x455a14ed, 20);
	STEP(G, a, b, c, d, x[13], 0xa9e3e905, 5); STEP(G, d, a, b, c, x[2], 0xfcefa3f8, 9);
	STEP(G, c, d, a, b, x[7], 0x676f02d9, 14); STEP(G, b, c, d, a, x[12], 0x8d2a4c8a, 20);

	STEP(H, a, b, c, d, x[5], 0xfffa3942, 4); STEP(H, d, a, b, c, x[8], 0x8771f681, 11);
	STEP(H, c, d, a, b, x[11], 0x6d9d6122, 16); STEP(H, b, c, d, a, x[14], 0xfde5380c, 23);
	STEP(H, a, b, c, d, x[1], 0xa4beea44, 4); STEP(H, d, a, b, c, x[4], 0x4bdecfa9, 11);
	STEP(H, c, d, a, b, x[7], 0xf6bb4b60, 16); STEP(H, b, c, d, a, x[10], 0xbebfbc70, 23);
	STEP(H, a, b, c, d, x[13], 0x289b7ec6, 4); STEP(H, d, a, b, c, x[0], 0xeaa127fa, 11);
	STEP(H, c, d, a, b, x[3], 0xd4ef3085, 16); STEP(H, b, c, d, a, x[6], 0x04881d05, 23);
	STEP(H, a, b, c, d, x[9], 0xd9d4d039, 4); STEP(H, d, a, b, c, x[12], 0xe6db99e5, 11);
	STEP(H, c, d, a, b, x[15], 0x1fa27cf8, 16); STEP(H, b, c, d, a, x[2], 0xc4ac5665, 23);

	STEP(I, a, b, c, d, x[0], 0xf4292244, 6); STEP(I, d, a, b, c, x[7], 0x432aff97, 10);
	STEP(I, c, d, a, b, x[14], 0xab9423a7, 15); STEP(I, b, c, d, a, x[5], 0xfc93a039, 21);
	STEP(I, a, b, c, d, x[12], 0x655b59c3, 6); STEP(I, d, a, b, c, x[3], 0x8f0ccc92, 10);
	STEP(I, c, d, a, b, x[10], 0xffeff47d, 15); STEP(I, b, c, d, a, x[1], 0x85845dd1, 21);
	STEP(I, a, b, c, d, x[8], 0x6fa87e4f, 6); STEP(I, d, a, b, c, x[15], 0xfe2ce6e0, 10);
	STEP(I, c, d, a, b, x[6], 0xa3014314, 15); STEP(I, b, c, d, a, x[13], 0x4e0811a1, 21);
	STEP(I, a, b, c, d, x[4], 0xf7537e82, 6); STEP(I, d, a, b, c, x[11], 0xbd3af235, 10);
	STEP(I, c, d, a, b, x[2], 0x2ad7d2bb, 15); STEP(I, b, c, d, a, x[9], 0xeb86d391, 21);

	st[0] += a; st[1] += b; st[2] += c; st[3] += d;
}

static void md5_init(md5_ctx *c) {
	c->state[0] = 0x67452301; c->state[1] = 0xefcdab89;
	c->state[2] = 0x98badcfe; c->state[3] = 0x10325476;
	c->count = 0;
}

static void md5_update(md5_ctx *c, const unsigned char *in, size_t len) {
	size_t have = (size_t) (c->count % 64);
	c->count += len;
	while (len > 0) {
		size_t n = 64 - have < len ? 64 - have : len;
		memcpy(c->buffer + have, in, n);
		have += n; in += n; len -= n;
		if (have == 64) {
			md5_transform(c->state, c->buffer);
			have = 0;
		}
	}
}

static void md5_final(md5_ctx *c, unsigned char out[16]) {
	static const unsigned char pad[64] = { 0x80 };
	unsigned char bits[8];
	uint64_t n = c->count * 8;
	size_t have = (size_t) (c->count % 64);
	int i;
	for (i = 0; i < 8; i++) {
		bits[i] = (unsigned char) (n >> (8 * i));
	}
	md5_update(c, pad, have < 56 ? 56 - have : 120 - have);
	md5_update(c, bits, 8);
	for (i = 0; i < 16; i++) {
		out[i] = (unsigned char) (c->state[i / 4] >> (8 * (i % 4)));
	}
}

/* 各参数依次连接，再接密钥，返回 MD5 的 16 进制小写串 */
static jstring sign(JNIEnv *env, int n, jstring *args) {
	static const char HEX[] = "0123456789abcdef";
	md5_ctx c;
	unsigned char digest[16];
	char hex[33];
	int i;
	md5_init(&c);
	for (i = 0; i < n; i++) {
		const char *s;
		if (args[i] == NULL) {
			continue;
		}
		s = (*env)->GetStringUTFChars(env, args[i], NULL);
		if (s == NULL) {
			return NULL;
		}
		md5_update(&c, (const unsigned char *) s, strlen(s));
		(*env)->ReleaseStringUTFChars(env, args[i], s);
	}
	md5_update(&c, (const unsigned char *) KEY, strlen(KEY));
	md5_final(&c, digest);
	for (i = 0; i < 16; i++) {
		hex[i * 2] = HEX[digest[i] >> 4];
		hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
	}
	hex[32] = '\0';
	return (*env)->NewStringUTF(env, hex);
}

#define FN(name) JNIEXPORT jstring JNICALL Java_com_belbenex_yojagr_common_Secret_##name

FN(p1Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a) {
	jstring v[] = { a }; return sign(e, 1, v);
}
FN(p2Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b) {
	jstring v[] = { a, b }; return sign(e, 2, v);
}
FN(p3Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(p4Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d) {
	jstring v[] = { a, b, c, d }; return sign(e, 4, v);
}
FN(p5Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f) {
	jstring v[] = { a, b, c, d, f }; return sign(e, 5, v);
}
FN(p6Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f,
		jstring g) {
	jstring v[] = { a, b, c, d, f, g }; return sign(e, 6, v);
}
FN(p7Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f,
		jstring g, jstring h) {
	jstring v[] = { a, b, c, d, f, g, h }; return sign(e, 7, v);
}
FN(p8Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f,
		jstring g, jstring h, jstring i) {
	jstring v[] = { a, b, c, d, f, g, h, i }; return sign(e, 8, v);
}
FN(p9Vcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f,
		jstring g, jstring h, jstring i, jstring j) {
	jstring v[] = { a, b, c, d, f, g, h, i, j }; return sign(e, 9, v);
}

FN(orderDetailVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(payVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d, jstring f) {
	jstring v[] = { a, b, c, d, f }; return sign(e, 5, v);
}
FN(modifyPwdVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d) {
	jstring v[] = { a, b, c, d }; return sign(e, 4, v);
}
FN(registerVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(editUserInfoVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d) {
	jstring v[] = { a, b, c, d }; return sign(e, 4, v);
}
FN(deleteFavoriteVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(shopDetailVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(checkNumVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c) {
	jstring v[] = { a, b, c }; return sign(e, 3, v);
}
FN(arriveShopVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d,
		jstring f, jstring g, jstring h, jstring i) {
	jstring v[] = { a, b, c, d, f, g, h, i }; return sign(e, 8, v);
}
FN(wxPayVcode)(JNIEnv *e, jobject o, jobject ctx, jstring a, jstring b, jstring c, jstring d) {
	jstring v[] = { a, b, c, d }; return sign(e, 4, v);
}

/* 支付凭据由应用隐藏：返回 "" */
FN(wxAppId)(JNIEnv *e, jobject o, jobject ctx) { return (*e)->NewStringUTF(e, ""); }
FN(partner)(JNIEnv *e, jobject o, jobject ctx) { return (*e)->NewStringUTF(e, ""); }
FN(seller)(JNIEnv *e, jobject o, jobject ctx) { return (*e)->NewStringUTF(e, ""); }
FN(rsaPrivate)(JNIEnv *e, jobject o, jobject ctx) { return (*e)->NewStringUTF(e, ""); }

FN(encodePwd)(JNIEnv *e, jobject o, jobject ctx, jstring pwd) {
	jstring v[] = { pwd }; return sign(e, 1, v);
}
