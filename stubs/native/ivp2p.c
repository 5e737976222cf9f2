/*
 * Stands in for libivp2p, the native P2P camera link behind com.welriro.ivp2p.IVP2P and
 * IVP2PCameraMigration. A link here reaches its camera at once: prepare and init open the
 * signalling socket (state DISCONNECTED: no stream yet), connect negotiates the P2P link and its
 * live stream (CONNECTED), the proxy and playback streams start and stop, push-to-talk opens, and
 * the camera carries out each control request and answers it (for an upgrade it downloads the
 * firmware from the stand-in server's url first). Every step is reported through the Java
 * objects' statusCallback(event, status) and responseCallback(text, size), with the event and
 * status codes of IVP2P.Event and IVP2P.Error.
 * No media flows: the stream URL names a local RTSP address that carries no picture.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

/* IVP2P.Event */
#define EVENT_WS 0
#define EVENT_P2P 1
#define EVENT_STREAM 2
#define EVENT_PTT_START 4
#define EVENT_PTT_STOP 5
#define EVENT_PLAYBACK_STREAM 6
/* IVP2P.State */
#define STATE_IDLE 0
#define STATE_CONNECTED 2
#define STATE_DISCONNECTED 4
/* IVP2P.ConnType */
#define LOCAL_TRAVERSAL 1
#define PROXY_TRAVERSAL 4
/* IVP2P.Error */
#define P2P_SUCCESS 0
#define P2P_BAD_REQUEST (13 - 65536)
#define P2P_STOP_CALLED (15 - 65536)
#define S_OK 0
#define E_FAIL -1

struct link {
	int used, ws, state, type, streaming, ptt, playback;
	char camera[128], client[128], recording[128];
};

static struct link links[16];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int logging;

/* handle = slot + 1, so 0 stays "no object" as the Java side expects after destroy() */
static struct link *get(jlong h)
{
	if (h < 1 || h > (jlong)(sizeof links / sizeof links[0]) || !links[h - 1].used)
		return NULL;
	return &links[h - 1];
}

/* copies a String field of IVP2PSession (null gives "") */
static void session_string(JNIEnv *env, jobject session, const char *field, char *out, size_t n)
{
	jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, session), field, "Ljava/lang/String;");
	jstring s = (*env)->GetObjectField(env, session, f);
	out[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(out, n, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

static jlong create(JNIEnv *env, jobject session)
{
	jlong h = 0;
	int i;
	if (!session)
		return 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < (int)(sizeof links / sizeof links[0]); i++)
		if (!links[i].used) {
			memset(&links[i], 0, sizeof links[i]);
			links[i].used = 1;
			h = i + 1;
			break;
		}
	pthread_mutex_unlock(&lock);
	if (h) {
		session_string(env, session, "camSerial", links[h - 1].camera, sizeof links[0].camera);
		session_string(env, session, "mobileID", links[h - 1].client, sizeof links[0].client);
	}
	return h;
}

static void destroy(jlong h)
{
	struct link *l = get(h);
	pthread_mutex_lock(&lock);
	if (l)
		l->used = 0;
	pthread_mutex_unlock(&lock);
}

static void status(JNIEnv *env, jobject self, int event, int code)
{
	jmethodID m;
	if ((*env)->ExceptionCheck(env))
		return;
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "statusCallback", "(II)V");
	if (logging)
		fprintf(stderr, "ivp2p: event %d status %d\n", event, code);
	(*env)->CallVoidMethod(env, self, m, event, code);
}

/* the signalling socket to the camera's DMS is open */
static int ws_open(JNIEnv *env, jobject self, struct link *l)
{
	if (!l)
		return E_FAIL;
	l->ws = 1;
	if (l->state == STATE_IDLE)
		l->state = STATE_DISCONNECTED;
	status(env, self, EVENT_WS, P2P_SUCCESS);
	return S_OK;
}

/* copies the text between open and close tags of xml (or "" when absent) */
static void tag(const char *xml, const char *open, const char *close, char *out, size_t n)
{
	const char *a = strstr(xml, open), *b;
	out[0] = 0;
	if (a && (b = strstr(a += strlen(open), close)))
		snprintf(out, n, "%.*s", (int)(b - a), a);
}

/* the camera downloads the firmware an upgrade names (http://127.0.0.1:PORT/PATH, the server's
 * url); 1 when the server hands it over, then it is installed. Other hosts are not reached. */
static int download(const char *url)
{
	struct sockaddr_in a = { .sin_family = AF_INET };
	char path[512], req[640], head[16] = "";
	int port, fd, ok = 0;
	if (sscanf(url, "http://127.0.0.1:%d%511s", &port, path) != 2 || (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0)
		return 0;
	a.sin_port = htons(port);
	a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n", path);
	if (!connect(fd, (struct sockaddr *)&a, sizeof a) && write(fd, req, strlen(req)) > 0 && read(fd, head, 12) == 12)
		ok = !strncmp(head + 9, "200", 3);
	close(fd);
	return ok;
}

/* the camera's answer body: its state for the status queries (an upgrade or format it was asked
 * for is done at once, and its card holds no recordings), else the request's own body */
static const char *answer_body(const char *meta, const char *body)
{
	if (!strcmp(meta, "getUpgStatus"))
		return "status=SUCCESS\ndownload=100\nupgrade=100";
	if (!strcmp(meta, "sdcardEraseStatus"))
		return "status=SUCCESS\npercent=100";
	if (!strcmp(meta, "sdcardStorageStatus"))
		return "total=32 GB\nused=0 GB";
	return body;
}

/* the camera carries out a control request and answers with its message id, meta and SUCCESS
 * (FAILED for an upgrade whose firmware it could not download) */
static int request(JNIEnv *env, jobject self, struct link *l, jstring in)
{
	char id[64], meta[256], body[1024], answer[2048];
	const char *req, *status = "SUCCESS";
	jmethodID m;
	if (!l || !l->ws || !in)
		return E_FAIL;
	req = (*env)->GetStringUTFChars(env, in, NULL);
	tag(req, "<messageId>", "</messageId>", id, sizeof id);
	tag(req, "<meta><![CDATA[", "]]></meta>", meta, sizeof meta);
	tag(req, "<body><![CDATA[", "]]></body>", body, sizeof body);
	(*env)->ReleaseStringUTFChars(env, in, req);
	if (!strcmp(meta, "upgrade") && !download(body))
		status = "FAILED";
	snprintf(answer, sizeof answer, "<response><messages><message><messageId>%s</messageId>"
		"<meta><![CDATA[%s]]></meta><body><![CDATA[%s]]></body><status>%s</status>"
		"</message></messages></response>", id, meta, answer_body(meta, body), status);
	m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "responseCallback", "(Ljava/lang/String;I)V");
	(*env)->CallVoidMethod(env, self, m, (*env)->NewStringUTF(env, answer), (jint)strlen(answer));
	return S_OK;
}

static int stream_start(JNIEnv *env, jobject self, struct link *l, int type)
{
	if (!l)
		return E_FAIL;
	l->streaming = 1;
	l->state = STATE_CONNECTED;
	l->type = type;
	status(env, self, EVENT_STREAM, P2P_SUCCESS);
	return S_OK;
}

/* the local RTSP address the link serves a stream on (path/camera[/recording]), NULL when off */
static jstring url(JNIEnv *env, int on, const char *path, struct link *l, const char *recording)
{
	char u[512];
	if (!on)
		return NULL;
	snprintf(u, sizeof u, "rtsp://127.0.0.1:8554/%s/%s%s%s", path, l->camera, *recording ? "/" : "", recording);
	return (*env)->NewStringUTF(env, u);
}

/* ---- IVP2P ---- */

JNIEXPORT jlong JNICALL Java_com_welriro_ivp2p_IVP2P_createNativeObject(JNIEnv *env, jobject self, jobject session)
{
	return create(env, session);
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_destroyNativeObject(JNIEnv *env, jobject self, jlong h)
{
	destroy(h);
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativePrepare(JNIEnv *env, jobject self, jlong h)
{
	return ws_open(env, self, get(h));
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeWsconnect(JNIEnv *env, jobject self, jlong h, jstring url, jstring device)
{
	return url && device ? ws_open(env, self, get(h)) : E_FAIL;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeWsconnect2(JNIEnv *env, jobject self, jlong h)
{
	return ws_open(env, self, get(h));
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeWsclose(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l || !l->ws)
		return E_FAIL;
	l->ws = 0;
	status(env, self, EVENT_WS, P2P_STOP_CALLED);
	return S_OK;
}

/* negotiates the P2P link to the camera, which then serves its live stream over it */
JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeConnect(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l)
		return E_FAIL;
	l->state = STATE_CONNECTED;
	l->type = LOCAL_TRAVERSAL;
	status(env, self, EVENT_P2P, P2P_SUCCESS);
	return stream_start(env, self, l, LOCAL_TRAVERSAL);
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeDisconnect(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l)
		return E_FAIL;
	l->state = STATE_DISCONNECTED;
	l->streaming = l->ptt = l->playback = 0;
	status(env, self, EVENT_P2P, P2P_STOP_CALLED);
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStartStreaming(JNIEnv *env, jobject self, jlong h)
{
	return stream_start(env, self, get(h), LOCAL_TRAVERSAL);
}

/* streaming through the proxy needs its stream URL, session id and key */
JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStartStreaming2(JNIEnv *env, jobject self, jlong h,
	jstring stream, jstring uuid, jstring sid)
{
	if (get(h) && !(stream && uuid && sid)) {
		status(env, self, EVENT_STREAM, P2P_BAD_REQUEST);
		return E_FAIL;
	}
	return stream_start(env, self, get(h), PROXY_TRAVERSAL);
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStopStreaming(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l || !l->streaming)
		return E_FAIL;
	l->streaming = l->ptt = 0;
	l->state = STATE_DISCONNECTED;
	status(env, self, EVENT_STREAM, P2P_STOP_CALLED);
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStartPushToTalk(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l || !l->streaming)
		return E_FAIL;
	l->ptt = 1;
	status(env, self, EVENT_PTT_START, P2P_SUCCESS);
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStopPushToTalk(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l || !l->ptt)
		return E_FAIL;
	l->ptt = 0;
	status(env, self, EVENT_PTT_STOP, P2P_SUCCESS);
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeSendRequest(JNIEnv *env, jobject self, jlong h, jstring in, jint len)
{
	return request(env, self, get(h), in);
}

/* the audio goes to the camera's speaker while push-to-talk is open */
JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeSendAudio(JNIEnv *env, jobject self, jlong h, jbyteArray buf, jint len)
{
	struct link *l = get(h);
	return l && l->ptt ? S_OK : E_FAIL;
}

/* the camera here takes any credentials, so there is nothing to keep */
JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_nativeUpdateAuthenticationObject(JNIEnv *env, jobject self, jlong h,
	jstring key, jstring value, jstring tool, jstring user)
{
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetConnectionType(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	return l ? l->type : 0;
}

JNIEXPORT jstring JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetUrl(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	return l ? url(env, l->streaming, "live", l, "") : NULL;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetState(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	return l ? l->state : STATE_IDLE;
}

/* the link is negotiated at once, so it takes no time */
JNIEXPORT jlong JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetNegotiationTime(JNIEnv *env, jobject self, jlong h)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStartPlaybackStreaming(JNIEnv *env, jobject self, jlong h,
	jstring stream, jstring name)
{
	struct link *l = get(h);
	const char *n;
	if (!l || !name)
		return E_FAIL;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(l->recording, sizeof l->recording, "%s", n);
	(*env)->ReleaseStringUTFChars(env, name, n);
	l->playback = 1;
	status(env, self, EVENT_PLAYBACK_STREAM, P2P_SUCCESS);
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStopPlaybackStreaming(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	if (!l || !l->playback)
		return E_FAIL;
	l->playback = 0;
	status(env, self, EVENT_PLAYBACK_STREAM, P2P_STOP_CALLED);
	return S_OK;
}

JNIEXPORT jstring JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetPlaybackUrl(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	return l ? url(env, l->playback, "playback", l, l->recording) : NULL;
}

/* the stand-in stream carries no media, so it has no bit rate to adapt */
JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeEnableABR(JNIEnv *env, jobject self, jlong h, jboolean flag)
{
	return get(h) ? S_OK : E_FAIL;
}

/* the id this client registered with (the session's mobile id) */
JNIEXPORT jcharArray JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetConnectedClientId(JNIEnv *env, jobject self, jlong h)
{
	struct link *l = get(h);
	const char *id = l ? l->client : "";
	jsize i, n = (jsize)strlen(id);
	jchar c[sizeof links[0].client];
	jcharArray a = (*env)->NewCharArray(env, n);
	for (i = 0; i < n; i++)
		c[i] = (unsigned char)id[i];
	(*env)->SetCharArrayRegion(env, a, 0, n, c);
	return a;
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_nativeEnableLogging(JNIEnv *env, jclass c, jboolean flag)
{
	logging = flag;
}

/* no media leaves this link, so there is nothing to encrypt */
JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_nativeEnableEncryption(JNIEnv *env, jclass c, jboolean flag)
{
}

/* ---- IVP2PCameraMigration ---- */

JNIEXPORT jlong JNICALL Java_com_welriro_ivp2p_IVP2PCameraMigration_createNativeMigrationObject(JNIEnv *env, jobject self, jobject session)
{
	return create(env, session);
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2PCameraMigration_destroyNativeMigrationObject(JNIEnv *env, jobject self, jlong h)
{
	destroy(h);
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2PCameraMigration_nativeInit(JNIEnv *env, jobject self, jlong h)
{
	return ws_open(env, self, get(h));
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2PCameraMigration_nativeSendWSRequest(JNIEnv *env, jobject self, jlong h, jstring in, jint len)
{
	return request(env, self, get(h), in);
}
