#!/usr/bin/env python3
"""Stand-in for the video-host server (mobile.videohost.example) that the app talks to.

Written from the app's side alone: it answers only the requests the app makes under /phone/
(categories, update check, home feed, register/login, sliced upload, my videos, delete) and
serves the pictures, videos and APK whose URLs it hands out, all on http://127.0.0.1/.
Data: categories.json, catalogue.json, settings.json and placeholder.png beside this file; the
settings may add "slice_delay", the seconds each upload slice takes (a slow link), and "row_types",
the home feed's row types after the first (a type it doesn't know gets three videos).
Mutable state (users, sessions, uploads and their bytes) lives in the --state directory; an upload
there may carry "transcodeStatus": 0 while it is still being transcoded (my videos report 1 otherwise).

    python3 stubs/server/server.py [--state DIR] [--settings FILE] [--port 80] [--parent-pipe]
"""
import argparse, hashlib, io, json, os, re, secrets, sys, tempfile, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HOST = '127.0.0.1'
COOKIE = 'SYLEVOSID'
GROUP_SLOTS = {'1': 3, '2': 2, '3': 2, '30': 2, '4': 3, '40': 3}
ROW_TYPES = ['2', '3', '30', '4', '40']
ROWS_PER_PAGE = 3
LIST_PAGE = 15
LOCK = threading.Lock()
ARGS = STATE = None


def load(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return json.load(f)


CATEGORIES = load('categories.json')['categories']
CATALOGUE = load('catalogue.json')['videos']
PICTURE = open(os.path.join(HERE, 'placeholder.png'), 'rb').read()


def save():
    tmp = os.path.join(ARGS.state, 'state.json.tmp')
    with open(tmp, 'w') as f:
        json.dump(STATE, f)
    os.replace(tmp, os.path.join(ARGS.state, 'state.json'))


def settings():
    path = ARGS.settings or os.path.join(ARGS.state, 'settings.json')
    with open(path if os.path.exists(path) else os.path.join(HERE, 'settings.json'), encoding='utf-8') as f:
        return json.load(f)


def version_key(v):
    return tuple(int(n) for n in re.findall(r'\d+', v or ''))


def category_name(cid, fallback=''):
    return next((c['name'] for c in CATEGORIES if c['id'] == cid), fallback)


def file_path(up_id):
    return os.path.join(ARGS.state, 'files', '%d.bin' % up_id)


def finished_uploads(owner=None):
    ups = [u for u in STATE['uploads'].values() if u['done'] and (owner is None or u['owner'] == owner)]
    return sorted(ups, key=lambda u: u['id'], reverse=True)


def missing_run(up):
    """First byte range not yet received, as (start, end), or None when every byte is in."""
    pos = 0
    for a, b in up['ranges']:
        if a > pos:
            return pos, a
        pos = max(pos, b)
    return (pos, up['size']) if pos < up['size'] else None


def add_range(up, a, b):
    merged = []
    for x, y in sorted(up['ranges'] + [[a, b]]):
        if merged and x <= merged[-1][1]:
            merged[-1][1] = max(merged[-1][1], y)
        else:
            merged.append([x, y])
    up['ranges'] = merged


def slice_reply(up):
    run = missing_run(up)
    got = sum(b - a for a, b in up['ranges'])
    if run is None:
        return {'offset': up['size'], 'length': 0, 'transferred': got, 'finished': True}
    return {'offset': run[0], 'length': min(up['slice'], run[1] - run[0]), 'transferred': got, 'finished': False}


def video_json(v, home):
    """One video in the field set the client reads: home feed (HomeDataParser) or my videos (ResultParser)."""
    base = 'http://%s/' % HOST
    img = base + 'pic/%d.jpg' % v['id']
    url = base + 'video/%d.%s' % (v['id'], v.get('ext', 'mp4'))
    cat = category_name(v['categoryId'], v.get('categoryName', ''))
    if home:
        return {'id': v['id'], 'title': v['title'], 'reputation': v.get('reputation', 0), 'img': img, 'img2': img,
                'stripe_top': v.get('duration', ''), 'stripe_bottom': cat, 'tid': url, 'type': 'video',
                'comments': '0', 'brief': v['brief'], 'categoryId': v['categoryId'], 'categoryName': cat,
                'uploadTime': v['uploadTime'], 'pv': v.get('pv', 0), 'vv': str(v.get('pv', 0)),
                'discussCount': 0, 'hot': v.get('pv', 0) // 100, 'supportTimes': 0, 'opposeTimes': 0}
    return {'videoId': str(v['id']), 'title': v['title'], 'categoryId': v['categoryId'], 'categoryName': cat,
            'filePath': url, 'img': img, 'uploadTime': v['uploadTime'], 'brief': v['brief'], 'status': 1,
            'state': 0, 'reputation': v.get('reputation', 0), 'duration': v.get('duration', ''),
            'transcodeStatus': v.get('transcodeStatus', 1)}


def home_page(page):
    videos = finished_uploads() + sorted(CATALOGUE, key=lambda v: v['uploadTime'], reverse=True)
    types, groups, i = settings().get('row_types', ROW_TYPES), [], 0
    while i < len(videos):
        kind = '1' if not groups else types[(len(groups) - 1) % len(types)]
        groups.append({'type': kind, 'zu': [video_json(v, True) for v in videos[i:i + GROUP_SLOTS.get(kind, 3)]]})
        i += GROUP_SLOTS.get(kind, 3)
    per = settings().get('home_rows', ROWS_PER_PAGE)
    rows = groups[1 + (page - 1) * per: 1 + page * per]
    return {'datalist': [{'result': (groups[:1] if page == 1 and rows else []) + rows}]}


def categories_reply():
    out = {}
    for c in CATEGORIES:
        letter = c['pinyin'][:1].upper()
        out.setdefault(letter, []).append({'id': c['id'], 'name': c['name'], 'character': letter, 'pinyin': c['pinyin']})
    return out


def apk_bytes(version):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w') as z:
        z.writestr('version.txt', version)
    return buf.getvalue()


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body=b'', ctype='application/json', headers=()):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).encode('ascii')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)

    def params(self, body):
        q = parse_qs(urlsplit(self.path).query, keep_blank_values=True)
        if body and not self.headers.get('Content-Type', '').startswith('application/octet-stream'):
            q.update(parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True))
        return {k: v[0] for k, v in q.items()}

    def user(self):
        for part in (self.headers.get('Cookie') or '').split(';'):
            name, _, value = part.strip().partition('=')
            if name == COOKIE and value in STATE['sessions']:
                return STATE['sessions'][value]
        return None

    def session_cookie(self, name):
        sid = secrets.token_hex(16)
        STATE['sessions'][sid] = name
        return [('Set-Cookie', '%s=%s; Path=/' % (COOKIE, sid))]

    def do_GET(self):
        self.handle_any(b'')

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        self.handle_any(self.rfile.read(n) if n > 0 else b'')

    def handle_any(self, body):
        path = urlsplit(self.path).path
        p = self.params(body)
        if path == '/phone/upload/upload-slice.jhtml':
            time.sleep(settings().get('slice_delay', 0))  # a slow link: seconds each slice takes
        with LOCK:
            route = ROUTES.get(path.replace('.jhtml', ''))
            if route:
                return route(self, p, body)
            m = re.fullmatch(r'/pic/(\d+)(-s|-b)?\.jpg', path)
            if m and self.known_video(int(m.group(1))):
                return self.reply(200, PICTURE, 'application/octet-stream')
            m = re.fullmatch(r'/video/(\d+)\.\w+', path)
            if m:
                return self.video(int(m.group(1)))
            m = re.fullmatch(r'/apk/sylevo-(.+)\.apk', path)
            if m and m.group(1) == settings()['version']:
                return self.reply(200, apk_bytes(m.group(1)), 'application/vnd.android.package-archive')
            self.reply(404, {'error': {'code': 404}})

    def known_video(self, vid):
        return any(v['id'] == vid for v in CATALOGUE + finished_uploads())

    def video(self, vid):
        up = next((u for u in finished_uploads() if u['id'] == vid), None)
        if up is None:
            return self.reply(404, {'error': {'code': 404}})
        with open(file_path(vid), 'rb') as f:
            data = f.read()
        m = re.fullmatch(r'bytes=(\d*)-(\d*)', self.headers.get('Range', ''))
        if m and (m.group(1) or m.group(2)):
            a = int(m.group(1)) if m.group(1) else len(data) - int(m.group(2))
            b = int(m.group(2)) if m.group(1) and m.group(2) else len(data) - 1
            a, b = max(a, 0), min(b, len(data) - 1)
            if a > b:
                return self.reply(416, b'', 'video/mp4', [('Content-Range', 'bytes */%d' % len(data))])
            return self.reply(206, data[a:b + 1], 'video/mp4', [('Accept-Ranges', 'bytes'),
                                                              ('Content-Range', 'bytes %d-%d/%d' % (a, b, len(data)))])
        self.reply(200, data, 'video/mp4', [('Accept-Ranges', 'bytes')])

    # ---- /phone/ endpoints
    def load_cats(self, p, body):
        self.reply(200, categories_reply())

    def check_update(self, p, body):
        s = settings()
        newest, current = version_key(s['version']), version_key(p.get('v'))
        if current and newest > current:
            return self.reply(200, {'url': 'http://%s/apk/sylevo-%s.apk' % (HOST, s['version']),
                                    'skip': '1' if s.get('forced') else '0',
                                    'version': s['version'], 'desc': s.get('desc', '')})
        self.reply(200, {'url': '', 'skip': ''})

    def news_index(self, p, body):
        page = int(p['pageNo']) if p.get('pageNo', '').isdigit() else 1
        self.reply(200, home_page(max(page, 1)))

    def register(self, p, body):
        name = p.get('loginname') or p.get('username') or ''
        pwd = p.get('pwd', '')
        if not name.strip() or not pwd:
            return self.reply(200, {'code': '0'})
        if name in STATE['users']:
            return self.reply(200, {'code': '1'})
        STATE['next_user'] += 1
        STATE['users'][name] = {'pwd': hashlib.sha256(pwd.encode()).hexdigest(), 'userid': str(STATE['next_user']),
                                'nickname': p.get('username') or name}
        cookie = self.session_cookie(name)
        save()
        self.reply(200, {'username': name, 'userid': STATE['users'][name]['userid']}, headers=cookie)

    def login(self, p, body):
        name, pwd = p.get('username', ''), p.get('pwd', '')
        if not name or not pwd:
            return self.reply(200, {'code': '0'})
        u = STATE['users'].get(name)
        if u is None or u['pwd'] != hashlib.sha256(pwd.encode()).hexdigest():
            return self.reply(200, {'code': '1'})
        cookie = self.session_cookie(name)
        save()
        self.reply(200, {'username': name, 'nickname': u['nickname'], 'userid': u['userid']}, headers=cookie)

    def load_list(self, p, body):
        user = self.user()
        if user is None:
            return self.reply(401, {'error': {'code': 401}})
        size = int(p['pg']) if p.get('pg', '').isdigit() and int(p['pg']) > 0 else LIST_PAGE
        page = int(p['pz']) if p.get('pz', '').isdigit() and int(p['pz']) > 0 else 1
        mine = finished_uploads(user)
        self.reply(200, {'total': len(mine), 'results': [video_json(v, False) for v in mine[(page - 1) * size:page * size]]})

    def delete(self, p, body):
        user = self.user()
        token = next((t for t, u in STATE['uploads'].items()
                      if u['done'] and u['owner'] == user and str(u['id']) == p.get('newsId')), None)
        if user is None or token is None:
            return self.reply(404, {'error': {'code': 404}})
        up = STATE['uploads'].pop(token)
        STATE['deleted'].append(up['id'])
        os.remove(file_path(up['id']))
        save()
        self.reply(200, {'code': '0'})

    # ---- upload protocol (per session cookie; the token names an upload of the caller)
    def upload_of(self, p):
        user, up = self.user(), STATE['uploads'].get(p.get('upload_token'))
        if user is None:
            self.reply(200, {'error': {'code': 1004}})
        elif up is None or up['owner'] != user:
            self.reply(200, {'error': {'code': 1001}})
        else:
            return up

    def create_file(self, p, body):
        user = self.user()
        if user is None:
            return self.reply(200, {'error': {'code': 1004}})
        size, md5 = p.get('file_size', ''), p.get('file_md5', '').lower()
        if not size.isdigit() or int(size) <= 0 or not re.fullmatch(r'[0-9a-f]{32}', md5):
            return self.reply(200, {'error': {'code': 1002}})
        STATE['next_video'] += 1
        token = secrets.token_hex(12)
        STATE['uploads'][token] = {
            'id': STATE['next_video'], 'owner': user, 'title': p.get('title', ''), 'brief': p.get('description', ''),
            'categoryId': p.get('category_id', ''), 'categoryName': p.get('category_name', ''), 'md5': md5,
            'size': int(size), 'ext': 'mp4', 'slice': 262144, 'ranges': [], 'done': False,
            'uploadTime': time.strftime('%Y-%m-%d %H:%M:%S')}
        with open(file_path(STATE['next_video']), 'wb') as f:
            f.truncate(int(size))
        save()
        self.reply(200, {'upload_token': token, 'upload_server_uri': HOST})

    def update_file(self, p, body):
        up = self.upload_of(p)
        if up is None:
            return
        if p.get('file_size') != str(up['size']) or not p.get('slice_length', '').isdigit() \
                or int(p['slice_length']) <= 0:
            return self.reply(200, {'error': {'code': 1002}})
        if re.fullmatch(r'\w{1,8}', p.get('ext', '')):
            up['ext'] = p['ext'].lower()
        up['slice'] = int(p['slice_length'])
        save()
        self.reply(200, {'upload_token': p['upload_token'], 'file_size': up['size']})

    def new_slice(self, p, body):
        up = self.upload_of(p)
        if up is not None:
            self.reply(200, slice_reply(up))

    def upload_slice(self, p, body):
        up = self.upload_of(p)
        if up is None:
            return
        off, length = p.get('offset', ''), p.get('length', '')
        if not off.isdigit() or not length.isdigit() or int(length) != len(body) or not 0 <= int(off) < up['size']:
            return self.reply(200, {'error': {'code': 1002}})
        if p.get('crc') != '%x' % zlib.crc32(body):
            return self.reply(200, {'error': {'code': 1003}})
        off = int(off)
        end = min(off + len(body), up['size'])
        with open(file_path(up['id']), 'r+b') as f:
            f.seek(off)
            f.write(body[:end - off])
        add_range(up, off, end)
        if missing_run(up) is None and not up['done']:
            with open(file_path(up['id']), 'rb') as f:
                ok = hashlib.md5(f.read()).hexdigest() == up['md5']
            if not ok:
                up['ranges'] = []
                save()
                return self.reply(200, {'error': {'code': 1005}})
            up['done'] = True
        save()
        self.reply(200, slice_reply(up))

    def check(self, p, body):
        up = self.upload_of(p)
        if up is not None:
            self.reply(200, {'status': 1 if up['done'] else 4})

    def log_message(self, fmt, *a):
        sys.stderr.write('%s %s\n' % (self.command, fmt % a))


ROUTES = {'/phone/upload/load-cats': Handler.load_cats, '/phone/update/check-update': Handler.check_update,
          '/phone/news/index': Handler.news_index, '/phone/user/register': Handler.register,
          '/phone/user/login': Handler.login, '/phone/user/load-list': Handler.load_list,
          '/phone/user/del': Handler.delete, '/phone/upload/create-file': Handler.create_file,
          '/phone/upload/update-file': Handler.update_file, '/phone/upload/new-slice': Handler.new_slice,
          '/phone/upload/upload-slice': Handler.upload_slice, '/phone/upload/check': Handler.check}


def main():
    global ARGS, STATE
    ap = argparse.ArgumentParser(description='Stand-in for the video-host server.')
    ap.add_argument('--state', help='directory for users, sessions and uploads (default: a new temp dir)')
    ap.add_argument('--settings', help='version settings JSON (default: STATE/settings.json, else the one here)')
    ap.add_argument('--port', type=int, default=80)
    ap.add_argument('--parent-pipe', action='store_true', help='exit when stdin closes (the launcher died)')
    ARGS = ap.parse_args()
    ARGS.state = ARGS.state or tempfile.mkdtemp(prefix='videohost-')
    os.makedirs(os.path.join(ARGS.state, 'files'), exist_ok=True)
    path = os.path.join(ARGS.state, 'state.json')
    STATE = json.load(open(path)) if os.path.exists(path) else \
        {'users': {}, 'sessions': {}, 'uploads': {}, 'deleted': [], 'next_user': 0, 'next_video': 1000}
    if ARGS.parent_pipe:
        threading.Thread(target=lambda: (sys.stdin.read(), os._exit(0)), daemon=True).start()
    server = ThreadingHTTPServer((HOST, ARGS.port), Handler)
    print('video-host stand-in on http://%s:%d/ state %s' % (HOST, ARGS.port, ARGS.state), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
