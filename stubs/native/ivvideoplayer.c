/*
 * Stands in for libIVVideoPlayer, the native RTSP player behind com.welriro.IVVideoPlayer.IVVideoPlayer
 * and its H264Decoder. The player walks the states of IVVideoPlayer.Status (idle, init, open,
 * play, pause, stop) and reports each step through updateStatusCallBack(event, status) with the
 * codes of IVVideoPlayer.PlayerEvent and ErrorNo. It receives no media, so once playing it shows
 * an empty 1280 x 720 picture (the stream size while playing or paused): rates, codecs and counts
 * stay 0 (codecs CODEC_UNKNOWN) and there is no frame for a screenshot or a scale. A recorded
 * video (an HLS playlist on http://127.0.0.1 or localhost) lasts the sum of its segments'
 * #EXTINF seconds of play, then stops (EVENT_STOP); a live stream never ends. The decoder checks
 * a file for an H.264 byte stream and reports that it decoded no picture (size 0 x 0).
 */
#include <arpa/inet.h>
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

/* IVVideoPlayer.Status */
#define ST_IDLE 0
#define ST_INIT 1
#define ST_OPEN 2
#define ST_PLAY 3
#define ST_PAUSE 4
#define ST_STOP 5
/* IVVideoPlayer.PlayerEvent */
#define EVENT_OPEN 0
#define EVENT_PLAY 1
#define EVENT_PAUSE 2
#define EVENT_STOP 3
#define EVENT_LIBCLOSE 6
#define EVENT_PLAYFILE 13
#define IV_SUCCESS 0
#define IV_ERROR_UNKNOWN -1
#define CODEC_UNKNOWN -1
#define S_OK 0
#define E_FAIL -1

struct player {
	int used, status, volume;
	double seek;
	/* a recorded video's length and the time played of it (ms); open counts the opens */
	long length, played;
	unsigned open;
};

static struct player players[16];
static int decoders[16];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

#define MAX_VOLUME 100
#define COUNT(a) ((jlong)(sizeof a / sizeof a[0]))

/* handle = slot + 1, so 0 stays "no player" as the Java side expects after close() */
static struct player *get(jlong h)
{
	return h >= 1 && h <= COUNT(players) && players[h - 1].used ? &players[h - 1] : NULL;
}

static void report(JNIEnv *env, jobject self, int event, int status)
{
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "updateStatusCallBack", "(II)V");
	(*env)->CallVoidMethod(env, self, m, event, status);
}

/* moves p to status and reports event, when p is in one of the states of from (a bit mask) */
static int step(JNIEnv *env, jobject self, struct player *p, int from, int status, int event)
{
	if (!p || !(from & 1 << p->status))
		return E_FAIL;
	p->status = status;
	report(env, self, event, IV_SUCCESS);
	return S_OK;
}

#define PLAYABLE (1 << ST_OPEN | 1 << ST_PLAY | 1 << ST_PAUSE)

JNIEXPORT jlong JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeCreatePlayer(JNIEnv *env, jobject self)
{
	jlong i, h = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < COUNT(players) && !h; i++)
		if (!players[i].used) {
			memset(&players[i], 0, sizeof players[i]);
			players[i].used = 1;
			players[i].volume = MAX_VOLUME;
			h = i + 1;
		}
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeDestroyPlayer(JNIEnv *env, jobject self, jlong h)
{
	struct player *p = get(h);
	if (!p)
		return;
	pthread_mutex_lock(&lock);
	p->used = 0;
	pthread_mutex_unlock(&lock);
	report(env, self, EVENT_LIBCLOSE, IV_SUCCESS);
}

/* no picture is drawn, so surface, view size and aspect ratio are not kept */
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSurface(JNIEnv *env, jobject self, jlong h, jobject surface) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetViewSize(JNIEnv *env, jobject self, jlong h, jint w, jint ht) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetDisplayAspectRatio(JNIEnv *env, jobject self, jlong h, jint ratio) {}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeInit(JNIEnv *env, jobject self, jlong h, jobject settings)
{
	struct player *p = get(h);
	if (!p)
		return E_FAIL;
	p->status = ST_INIT;
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeInitfile(JNIEnv *env, jobject self, jlong h)
{
	return Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeInit(env, self, h, NULL);
}

/* a recorded video's length in ms: the #EXTINF seconds of the HLS playlist at url
 * (http://127.0.0.1 or localhost only); 0 for another URL (a live stream), -1 when none is there */
static long recorded_length(const char *url)
{
	char host[64], text[16384], *p;
	const char *path;
	int port = 80, fd, n;
	size_t len = 0;
	double seconds = 0;
	struct sockaddr_in a = { .sin_family = AF_INET };
	struct timeval tv = { 5, 0 };

	if (sscanf(url, "http://%63[^:/]", host) != 1)
		return 0;
	p = (char *)url + 7 + strlen(host);
	if (*p == ':')
		port = atoi(p + 1);
	path = strchr(p, '/');
	if (!path || (strcmp(host, "127.0.0.1") && strcmp(host, "localhost")) || (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0)
		return -1;
	a.sin_port = htons(port);
	inet_pton(AF_INET, "127.0.0.1", &a.sin_addr);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	snprintf(text, sizeof text, "GET %s HTTP/1.0\r\nHost: %s:%d\r\n\r\n", path, host, port);
	if (connect(fd, (struct sockaddr *)&a, sizeof a) == 0 && write(fd, text, strlen(text)) > 0)
		while (len < sizeof text - 1 && (n = read(fd, text + len, sizeof text - 1 - len)) > 0)
			len += n;
	close(fd);
	text[len] = 0;
	if (strncmp(text + 8, " 200", 4) || !strstr(text, "#EXTM3U"))
		return -1;
	for (p = text; (p = strstr(p, "#EXTINF:")); p += 8)
		seconds += atof(p + 8);
	return (long)(seconds * 1000);
}

struct playing {
	JavaVM *vm;
	jobject self;
	struct player *p;
	unsigned open;
};

static unsigned opens;

/* counts the time a recorded video plays until its length is reached, then stops it; ends early
 * when the player is closed, stopped or opens another stream */
static void *play_out(void *arg)
{
	struct playing *t = arg;
	struct player *p = t->p;
	JNIEnv *env;
	int on = 1, ended = 0;
	while (on && !ended) {
		usleep(100000);
		pthread_mutex_lock(&lock);
		on = p->used && p->open == t->open && (PLAYABLE & 1 << p->status);
		if (on && p->status == ST_PLAY && (p->played += 100) >= p->length)
			p->status = ST_STOP, ended = 1;
		pthread_mutex_unlock(&lock);
	}
	(*t->vm)->AttachCurrentThread(t->vm, (void **)&env, NULL);
	if (ended)
		report(env, t->self, EVENT_STOP, IV_SUCCESS);
	(*env)->DeleteGlobalRef(env, t->self);
	(*t->vm)->DetachCurrentThread(t->vm);
	free(t);
	return NULL;
}

/* the stream at url is reached at once (it carries no picture); a recorded one must be there */
static int open_url(JNIEnv *env, jobject self, jlong h, jstring url, int status, int event)
{
	struct player *p = get(h);
	struct playing *t;
	pthread_t thread;
	const char *u;
	long length;
	if (!url || !p || p->status != ST_INIT)
		return E_FAIL;
	u = (*env)->GetStringUTFChars(env, url, NULL);
	length = recorded_length(u);
	(*env)->ReleaseStringUTFChars(env, url, u);
	if (length < 0) {
		report(env, self, event, IV_ERROR_UNKNOWN);
		return E_FAIL;
	}
	pthread_mutex_lock(&lock);
	p->length = length;
	p->played = 0;
	p->open = ++opens;
	pthread_mutex_unlock(&lock);
	step(env, self, p, 1 << ST_INIT, status, event);
	if (length > 0 && (t = malloc(sizeof *t))) {
		(*env)->GetJavaVM(env, &t->vm);
		t->self = (*env)->NewGlobalRef(env, self);
		t->p = p;
		t->open = p->open;
		if (pthread_create(&thread, NULL, play_out, t) == 0)
			pthread_detach(thread);
	}
	return S_OK;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOpen(JNIEnv *env, jobject self, jlong h, jstring url)
{
	return open_url(env, self, h, url, ST_OPEN, EVENT_OPEN);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeopenAndPlayfile(JNIEnv *env, jobject self, jlong h, jstring url)
{
	return open_url(env, self, h, url, ST_PLAY, EVENT_PLAYFILE);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativePlay(JNIEnv *env, jobject self, jlong h)
{
	return step(env, self, get(h), PLAYABLE, ST_PLAY, EVENT_PLAY);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeResume(JNIEnv *env, jobject self, jlong h)
{
	return step(env, self, get(h), 1 << ST_PAUSE, ST_PLAY, EVENT_PLAY);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativePause(JNIEnv *env, jobject self, jlong h)
{
	return step(env, self, get(h), 1 << ST_PLAY, ST_PAUSE, EVENT_PAUSE);
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeStop(JNIEnv *env, jobject self, jlong h)
{
	step(env, self, get(h), PLAYABLE, ST_STOP, EVENT_STOP);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativestopPlayfile(JNIEnv *env, jobject self, jlong h)
{
	return step(env, self, get(h), PLAYABLE, ST_STOP, EVENT_STOP);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativepausePlayfile(JNIEnv *env, jobject self, jlong h, jboolean pause)
{
	return pause ? step(env, self, get(h), 1 << ST_PLAY, ST_PAUSE, EVENT_PAUSE)
		: step(env, self, get(h), 1 << ST_PAUSE, ST_PLAY, EVENT_PLAY);
}

/* no media arrives, so play time does not advance from the seek start */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetCurrentEventPlaytimeinSec(JNIEnv *env, jobject self, jlong h)
{
	struct player *p = get(h);
	return p ? (jint)p->seek : 0;
}

/* activity lifecycle events: nothing is rendered, so there is nothing to hold or release */
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnStart(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnResume(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnPause(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnSurfaceChange(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnStop(JNIEnv *env, jobject self, jlong h) {}

/* no frame has been decoded, so there is no screenshot to send */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnScreenshot(JNIEnv *env, jobject self, jlong h)
{
	return E_FAIL;
}

/* the keys and ids sign snapshot uploads, which never happen without a frame */
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSessionKey(JNIEnv *env, jobject self, jlong h, jstring s) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSessionSecret(JNIEnv *env, jobject self, jlong h, jstring s) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetPartnerId(JNIEnv *env, jobject self, jlong h, jstring s) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetLocalId(JNIEnv *env, jobject self, jlong h, jstring s) {}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSeekStartTime(JNIEnv *env, jobject self, jlong h, jdouble t)
{
	struct player *p = get(h);
	if (!p)
		return E_FAIL;
	p->seek = t;
	return S_OK;
}

/* no frames arrive to be paced */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetappfps(JNIEnv *env, jobject self, jlong h, jint fps)
{
	return get(h) ? S_OK : E_FAIL;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetPlayBackCurrentTimestamp(JNIEnv *env, jobject self, jlong h)
{
	struct player *p = get(h);
	return p ? p->seek : 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStatus(JNIEnv *env, jobject self, jlong h)
{
	struct player *p = get(h);
	return p ? p->status : ST_IDLE;
}

/* measures of the media received: none arrives */
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetPlayBackDuration(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioVideoDiff(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoBitRate(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioBitRate(JNIEnv *env, jobject self, jlong h) { return 0; }

/* the empty picture shown from play on */
static int showing(jlong h)
{
	struct player *p = get(h);
	return p && (p->status == ST_PLAY || p->status == ST_PAUSE);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStreamWidth(JNIEnv *env, jobject self, jlong h)
{
	return showing(h) ? 1280 : 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStreamHeight(JNIEnv *env, jobject self, jlong h)
{
	return showing(h) ? 720 : 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioFPS(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoFPS(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoRenderFPS(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioRenderFPS(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAvgAudioDecodeTime(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAvgVideoDecodeTime(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioPacketLossCount(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoPacketLossCount(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioChannels(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioSamplerate(JNIEnv *env, jobject self, jlong h) { return 0; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioCodec(JNIEnv *env, jobject self, jlong h) { return CODEC_UNKNOWN; }
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoCodec(JNIEnv *env, jobject self, jlong h) { return CODEC_UNKNOWN; }

/* no audio arrives, so echo-cancelled output and muting change nothing heard */
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetRawAudioData(JNIEnv *env, jobject self, jlong h, jboolean on) {}
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetAudioMute(JNIEnv *env, jobject self, jlong h, jboolean on) {}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetMaxVolume(JNIEnv *env, jobject self, jlong h)
{
	return MAX_VOLUME;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVolumeLevel(JNIEnv *env, jobject self, jlong h)
{
	struct player *p = get(h);
	return p ? p->volume : 0;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetVolumeLevel(JNIEnv *env, jobject self, jlong h, jint v)
{
	struct player *p = get(h);
	if (p && v >= 0 && v <= MAX_VOLUME)
		p->volume = v;
}

/* ---- H264Decoder ---- */

JNIEXPORT jlong JNICALL Java_com_welriro_IVVideoPlayer_H264Decoder_getH264DecoderInstance(JNIEnv *env, jobject self)
{
	jlong i, h = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < COUNT(decoders) && !h; i++)
		if (!decoders[i])
			decoders[i] = 1, h = i + 1;
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_H264Decoder_closeH264Decoder(JNIEnv *env, jobject self, jlong h)
{
	if (h >= 1 && h <= COUNT(decoders))
		decoders[h - 1] = 0;
}

/* a file holding an H.264 byte stream (a 00 00 01 start code) is taken; its picture is not decoded */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_H264Decoder_decodeFile(JNIEnv *env, jobject self, jlong h, jstring name)
{
	const char *n;
	FILE *f;
	int c, zeros = 0, found = 0;
	jmethodID m;
	if (h < 1 || h > COUNT(decoders) || !decoders[h - 1] || !name)
		return E_FAIL;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	f = fopen(n, "rb");
	(*env)->ReleaseStringUTFChars(env, name, n);
	if (!f)
		return E_FAIL;
	while (!found && (c = getc(f)) != EOF) {
		found = c == 1 && zeros >= 2;
		zeros = c == 0 ? zeros + 1 : 0;
	}
	fclose(f);
	if (!found)
		return E_FAIL;
	m = (*env)->GetStaticMethodID(env, (*env)->GetObjectClass(env, self), "H264StatusCallback", "(III)V");
	(*env)->CallStaticVoidMethod(env, (*env)->GetObjectClass(env, self), m, 0, 0, 0);
	return S_OK;
}

/* no picture was decoded, so there is nothing to scale into the bitmap */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_H264Decoder_scale(JNIEnv *env, jobject self, jlong h, jint format, jobject bitmap)
{
	return E_FAIL;
}
