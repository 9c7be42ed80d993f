#!/usr/bin/env python3
"""Stand-in for the app's backend (BaseConfig.apiHost), which is not part of this project.

POST /member/UmsMemberSignLog/doSign records a reward-video sign-in: it needs the Authorization
header and a userId in the JSON body, prints the sign and answers the user's count of signs.
GET /js/config/app-update-android.json serves the update JSON that lies beside this file.

Run: python3 stubs/server.py [port]   (port 8091 by default, on 127.0.0.1)
"""
import json
import os
import sys
from collections import defaultdict
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

UPDATE_JSON = os.path.join(os.path.dirname(os.path.abspath(__file__)), "app-update-android.json")
signs = defaultdict(list)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="application/json;charset=utf-8"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path.split("?")[0] == "/js/config/app-update-android.json":
            with open(UPDATE_JSON, "rb") as f:
                self.answer(200, f.read())
        else:
            self.answer(404, {"code": 404, "message": "not found"})

    def do_POST(self):
        if self.path.split("?")[0] != "/member/UmsMemberSignLog/doSign":
            return self.answer(404, {"code": 404, "message": "not found"})
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.answer(400, {"code": 400, "message": "body is not JSON"})
        token = self.headers.get("Authorization")
        if not token:
            return self.answer(200, {"code": 401, "message": "Authorization missing"})
        user_id = body.get("userId")
        if user_id is None:
            return self.answer(200, {"code": 400, "message": "userId missing"})
        signs[user_id].append(body.get("tradeId"))
        print(f"doSign: user {user_id} trade {body.get('tradeId')} (sign {len(signs[user_id])})", flush=True)
        self.answer(200, {"code": 200, "message": "签到成功", "data": {"userId": user_id, "signCount": len(signs[user_id])}})


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    print(f"backend stand-in on http://127.0.0.1:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
