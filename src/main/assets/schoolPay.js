// Shared by new3jSchoolPay.html and new3jSchoolPayOld.html.
// The screen appends the purchase fields (urltag, bdata, title, transparams, ...) to the query.
var params = {};
location.search.replace(/^\?/, '').split('&').forEach(function (kv) {
  if (!kv) return;
  var i = kv.indexOf('=');
  var k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? '' : kv.substring(i + 1);
  try { v = decodeURIComponent(v.replace(/\+/g, ' ')); } catch (e) {}
  params[k] = v;
});
function pay(action) {
  document.getElementById('result').textContent = '';
  XBL.call(JSON.stringify({ action: action, urltag: params.urltag || '', bdata: params.bdata || '',
                            title: params.title || '', transparams: params.transparams || '' }));
}
// Called by the screen with the pay result: 1 paid, 0 not paid.
function showPayResult(result, payType) {
  document.getElementById('result').textContent = result == 1 ? '支付成功' : '支付未完成';
}
window.onload = function () {
  document.getElementById('name').textContent = params.title || '学堂内容';
  // Only the new page has the price and coin lines.
  var price = document.getElementById('price'), coins = document.getElementById('coins');
  if (price && params.price) price.textContent = '价格：' + params.price + '元';
  if (coins && params.coins) coins.textContent = '金币余额：' + params.coins;
};
