// Scales the page's timers: at speed n, a delay d runs after d / n while enabled.
(function () {
    var speed = 1, enabled = false;
    var setTimeout0 = window.setTimeout, setInterval0 = window.setInterval;
    function scaled(timer) {
        return function (fn, delay) {
            var args = Array.prototype.slice.call(arguments);
            if (enabled && speed > 0) args[1] = (delay || 0) / speed;
            return timer.apply(window, args);
        };
    }
    window.setTimeout = scaled(setTimeout0);
    window.setInterval = scaled(setInterval0);
    window.setSpeed = function (n) { speed = Number(n); };
    window.setEnable = function (b) { enabled = !!b; };
})();
